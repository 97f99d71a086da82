/*
 * Wraps a StudyPlanLevelList with a message; status here is a String, unlike the int in the other
 * wrappers, so it must be compared as text.
 */
package com.teldavik.teldavik.model.studyplan;

public class StudyPlanLevelListResult {
    public StudyPlanLevelList data;
    public String message;
    public String status;
}
