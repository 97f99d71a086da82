/*
 * Holds a study plan recommendation: an int targetDay, a float dayTimes, an int levelCount and
 * text content.
 */
package com.teldavik.teldavik.model.studyplan;

public class StudyPlanRecommend {

    public int targetDay;

    public float dayTimes;

    public int levelCount;

    public String content;
}
