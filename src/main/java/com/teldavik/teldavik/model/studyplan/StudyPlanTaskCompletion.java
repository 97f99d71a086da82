/*
 * Holds float userStar and countStar values, a nextLevel string and text content.
 */
package com.teldavik.teldavik.model.studyplan;

public class StudyPlanTaskCompletion {

    public float userStar;

    public float countStar;

    public String nextLevel;

    public String content;
}
