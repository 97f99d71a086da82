/*
 * Wraps an array of StudyPlanTask entries in data, with a message and an int status.
 */
package com.teldavik.teldavik.model.studyplan;

public class StudyPlanTaskResult {
    public StudyPlanTask[] data;
    public String message;
    public int status;
}
