/*
 * Wraps one StudyPlanIntro in data with a message and an int status.
 */
package com.teldavik.teldavik.model.studyplan;

public class StudyPlanIntroResult {
    public StudyPlanIntro data;
    public String message;
    public int status;
}
