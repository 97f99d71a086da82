/*
 * Wraps one StudyPlanTaskCompletion in data with a message and an int status.
 */
package com.teldavik.teldavik.model.studyplan;

public class StudyPlanTaskCompletionResult {
    public StudyPlanTaskCompletion data;
    public String message;
    public int status;
}
