/*
 * Reuses StudyPlanDetail as its data type, wrapped with a message and an int status.
 */
package com.teldavik.teldavik.model.studyplan;

public class StudyPlanSetupResult {
    public StudyPlanDetail data;
    public String message;
    public int status;
}
