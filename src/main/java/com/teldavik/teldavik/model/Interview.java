/*
 * Response whose data is a list of ExerciseEveInfo question records.
 */
package com.teldavik.teldavik.model;

import java.util.List;

/**
 * 申论 s实体类   面试卷
 */

public class Interview extends ModelBase {

    public List<ExerciseEveInfo> data;

}
