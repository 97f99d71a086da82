/*
 * Wraps one StudyPlanRecommend in data with a message and an int status.
 */
package com.teldavik.teldavik.model.studyplan;

public class StudyPlanRecommendResult {
    public StudyPlanRecommend data;
    public String message;
    public int status;
}
