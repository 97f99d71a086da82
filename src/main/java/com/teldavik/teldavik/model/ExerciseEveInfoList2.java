/*
 * Like ExerciseEveInfoList1, but it extends ModelBase and its questionList holds ExamEssay.Data
 * essay payloads instead of questions.
 */
package com.teldavik.teldavik.model;

import java.util.ArrayList;

public class ExerciseEveInfoList2 extends ModelBase {
    public String type;
    public String questionModel;


    public String questionSubjectId;
    public ArrayList<ExamEssay.Data> questionList;
}
