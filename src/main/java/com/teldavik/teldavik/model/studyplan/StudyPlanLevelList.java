/*
 * Groups an array of StudyPlanLevel entries with an int planFinish value.
 */
package com.teldavik.teldavik.model.studyplan;

public class StudyPlanLevelList {

    public StudyPlanLevel[] levelList;

    public int planFinish;
}
