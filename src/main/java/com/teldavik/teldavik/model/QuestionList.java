/*
 * Response wrapper whose data is a list of ExamState.Question items.
 */
package com.teldavik.teldavik.model;

import java.util.List;

/**
 * 题列表
 */
public class QuestionList extends ModelBase{

    public List<ExamState.Question> data;
}
