/*
 * Wraps one StudyPlanDetail in data with a message and an int status.
 */
package com.teldavik.teldavik.model.studyplan;

public class StudyPlanDetailResult {
    public StudyPlanDetail data;
    public String message;
    public int status;
}
