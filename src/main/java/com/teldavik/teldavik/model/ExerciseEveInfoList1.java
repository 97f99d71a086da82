/*
 * Plain group of questions under one type, question model and subject id; unlike its siblings, it
 * does not extend ModelBase.
 */
package com.teldavik.teldavik.model;

import java.util.ArrayList;

public class ExerciseEveInfoList1 {
    public String type;
    public String questionModel;

    public String questionSubjectId;
    public ArrayList<ExerciseEveInfo> questionList;
}
