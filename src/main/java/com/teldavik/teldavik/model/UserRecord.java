/*
 * Plain int counts: total questions, right count, user count.
 */
package com.teldavik.teldavik.model;

public class UserRecord {

    public int totalQuestion;
    public int rightCount;
    public int userCount;
}
