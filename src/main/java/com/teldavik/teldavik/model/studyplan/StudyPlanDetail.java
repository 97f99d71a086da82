/*
 * Holds a study plan record as twelve public String fields; even ids, times and status are text,
 * so callers parse any number themselves.
 */
package com.teldavik.teldavik.model.studyplan;

public class StudyPlanDetail {

    public String id;
    public String examTypeId;
    public String userId;
    public String examTimes;
    public String reviewDegree;
    public String education;
    public String career;
    public String targetDay;
    public String targetHours;
    public String createTime;
    public String updateTime;
    public String status;
}
