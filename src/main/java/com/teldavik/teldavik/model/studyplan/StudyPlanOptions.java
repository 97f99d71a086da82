/*
 * Holds six string arrays whose names pair with the examTimes, reviewDegree, education, career,
 * targetDay and targetHours fields of StudyPlanDetail.
 */
package com.teldavik.teldavik.model.studyplan;

public class StudyPlanOptions {

    public String[] examTimesArray;

    public String[] reviewDegreeArray;

    public String[] educationArray;

    public String[] careerArray;

    public String[] targetDayArray;

    public String[] targetHoursArray;

}
