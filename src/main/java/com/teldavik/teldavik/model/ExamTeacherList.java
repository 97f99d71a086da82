/*
 * Response whose data is a list of Me user records.
 */
package com.teldavik.teldavik.model;

import java.util.List;

/**
 * 模考老师的列表
 */

public class ExamTeacherList extends ModelBase {

    public List<Me> data;
}
