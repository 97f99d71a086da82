/*
 * Exam result response. result carries count, score and statistic strings, timing values, the
 * model type, per-question report entries typed as ExamOrder.jSData, and an attached Product.
 */
package com.teldavik.teldavik.model;

import com.teldavik.teldavik.model.pay.Product;

import java.util.ArrayList;

/**
 * 考试结果
 */

public class ExamResult extends ModelBase {

    public result data;

    public class result {
        public String count;
        public String rankingCount;
        public String score;
        public String stats;
        public String realStats;

        /**
         * These five Longs start at 0, so unboxing them cannot throw when they are left unset;
         * totalQuestion has no default and may be null.
         */
        public Long totalScore = new Long(0);
        public Long examStartTime = new Long(0);
        public Long examEndTime = new Long(0);
        public Long serverTime = new Long(0);
        public Long examDuration = new Long(0);
        public Long totalQuestion;

        public String modelType;  //考试模块

        public ArrayList<ExamOrder.jSData> report;   //答题的结果

        public Product product;  //巅峰赛 积分设置产品实体类
    }
}
