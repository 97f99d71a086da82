/*
 * Holds one study plan task: ids for its user, plan, task and level, plus text, image and progress
 * values.
 */
package com.teldavik.teldavik.model.studyplan;

public class StudyPlanTask {

    public String id;

    public String userId;

    public String userPlanId;

    public String taskId;

    public String taskName;

    public String taskDesc;

    public String image;

    public String seq;

    public String pass;

    /**
     * Only type, percentage, conditionScore and recommendTime are numeric; seq, pass, progress and
     * star are strings and must be parsed before any numeric comparison.
     */
    public int type;

    public String level;

    public float percentage;

    public String levelName;

    public String levelDesc;

    public float conditionScore;

    public String status;

    public String createTime;

    public String updateTime;

    public int recommendTime;

    public String resourceId;

    public String progress;

    public String star;

    public String examTypeId;

    public String displayId;

    public String questionSubjectInfo;
}
