/*
 * Response listing interrupted sessions. Each has a session id, subject name, counts, current
 * sequence, progress and model type as Strings, and createTime as a nullable Long.
 */
package com.teldavik.teldavik.model;

import java.util.List;

/**
 * 全真模考 考试中断恢复
 */

public class Exam_his extends ModelBase {

    public List<History> data;

    public class History {
        public String sessionId;
        public String subjectName;
        public String questionCount;
        public String rightCount;
        public String currentSeq;
        public String progress;
        public String modelType;
        public Long createTime;
    }
}
