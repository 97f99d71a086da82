package com.teldavik.teldavik.model;

/**
 * 考试开始
 */

public class ExamStart extends ModelBase {

    public Start data;

    public class Start {
        public String sessionId; //考试的唯一标识
        /**
         * Boxed, so it may be null. Unbox it only after a null check.
         */
        public Long state;  //考试的状态 1 继续考试 0 未开始考试
    }
}
