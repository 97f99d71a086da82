/*
 * Response holding a user and an Exams data object, and Exams holds a second user plus a list of
 * Examp entries. The top-level user and data.user are separate fields, and nothing here keeps them
 * in step.
 */
package com.teldavik.teldavik.model;

import java.io.Serializable;
import java.util.List;

/**
 * 题库
 */

public class ExamPaper extends ModelBase {

    public Exams data;
    public Me user;


    public class Exams {
        public Me user;

        public List<Examp> questionExamList;

    }

    /**
     * Exam entry that ChallengeTeacher also reuses. It is Serializable, and every value is a
     * String, including the start, end and offline times and the teacher's nickname and avatar.
     */
    public class Examp implements Serializable {
        public String id;
        public String nickName;
        public String no;
        public String name;
        public String subjectId;
        public String examModel;
        public String topicTime;
        public String area;
        public String iden;
        public String userId;
        public String avatar;
        public String classicId;
        public String totalScore;
        public String state;
        public String isScore;
        public String count;
        public String isPk;
        public String questionsCount;
        public String isAllowTimes;
        public String paperType;
        public String modelType;
        public String delFlag;
        public String isDisplay;
        public String examDuration;
        public String offlineTime;
        public String createTime;
        public String updateTime;

        public String startTime;
        public String endTime;

        public String teacherIden;
        public String teacherNikcName;
        public String teacherAvatar;
    }
}
