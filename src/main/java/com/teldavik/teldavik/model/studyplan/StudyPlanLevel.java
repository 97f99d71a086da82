/*
 * Describes one study plan level, mixing text labels with int counts and times and float star
 * values.
 */
package com.teldavik.teldavik.model.studyplan;

public class StudyPlanLevel {

    public String level;

    public String levelName;

    public String levelDesc;

    public int completeSeq;

    public float star;

    public float sumStar;

    public int recommendTime;

    public int sumRecommendTime;

    public int sumTask;

    public String currentTaskId;

    public int displayLevel;
}
