/*
 * Wraps one StudyPlanOptions in data with a message and an int status.
 */
package com.teldavik.teldavik.model.studyplan;

public class StudyPlanOptionsResult {
    public StudyPlanOptions data;
    public String message;
    public int status;
}
