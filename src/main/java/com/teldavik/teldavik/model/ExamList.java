/*
 * Response whose data is a list of Result rows for ranked exam entries, combining user identity,
 * ranking counts, exam identifiers and progress with timing values.
 */
package com.teldavik.teldavik.model;

import java.io.Serializable;
import java.util.List;

/**
 * 排位赛通用
 */

public class ExamList extends ModelBase {

    public List<Result> data;

    public class Result implements Serializable {
        public String nickName;
        public String avatar;
        public String userId;
        public String userName;
        public String rankingCount;
        public String count;
        public String examName;
        public String modelType;
        public String questionsCount;
        public String questionExamId;
        public String userQuestionExamId;
        public String iden;
        public String progress;
        public String sessionId;
        public String currentSeq;
        /**
         * Starts at 0 instead of null, so unboxing it cannot throw when no value was set. The
         * other Long times below have no default and may be null.
         */
        public Long examDuration = new Long(0);
        public Long examEndTime;
        public Long exmaStartTime;
        public Long userStartTime;
        public Long userEndTime;
        public Long userAppointmentTime;
        public Long serverTime;
        public String examModel;
    }
}
