/*
 * Response with an int status, a message, and one UserRecord in data.
 */
package com.teldavik.teldavik.model;

public class UserRecordResponse {

    public UserRecord data;
    public int status;
    public String message;


}
