/*
 * Exam status response. ExamSta ties a Question header to the user, session and progress strings,
 * the averages, a top-ten list that ExamRankingViewProvider renders, and per-bucket ExamStats. The
 * isNeedFinish and showRating flags sit on the outer object beside data and start as false and 0.
 */
package com.teldavik.teldavik.model;

import java.io.Serializable;
import java.util.List;

public class ExamState extends ModelBase {
    public boolean isNeedFinish;
    public int showRating;
    public ExamSta data;

    public class ExamSta implements Serializable {

        public Question questionExam;
        public Me user;
        public String sessionId;
        public String type;
        public String count;
        public String serverTime;
        public String progress;
        public String currentSeq;
        public String historySessionId;
        public String avgScore;
        public String avgRate;

        public List<TopTenList> topTenList;
        public List<ExamStats> examStats;
    }

    /**
     * When bound to a ranking row, rate is parsed to a float and capped at 100 to size the arc;
     * score is not shown there.
     */
    public class TopTenList implements Serializable{
        public String avatar;
        public String score;
        public String nickName;
        public String rate;  //正确率
    }

    public class ExamStats implements Serializable {

        public String rate;
        public String amount;
        public String score;
    }

    public class Question implements Serializable {
        /**
         * These four time Longs start at 0, so reading them unboxed cannot throw when they are
         * left unset; the remaining fields are Strings.
         */
        public Long examDuration = new Long(0);
        public Long startTime = new Long(0);
        public Long endTime = new Long(0);
        public Long offlineTime = new Long(0);

        public String id;

        public String no;

        public String name;

        public String totalScore;

        public String modelType;

        public String examModel;

        public String area;

        public String description;

        public String topicTime;  //约定考试时间

        public String subjectId;

        public String paperType;

        public String price;

        public String questionsCount;  //试题总数

        public String isAllowTimes;

        public String isScore;

        public String isPk;
        public String state;
        public String sessionId;

        public String isDisplay;

        public String classicId;

        public String delFlag;

        public String createTime;

        public String updateTime;

        public String userId;

        /**
         * Held as a String, so checks must use equals("1") rather than ==.
         */
        public String status;  // 1开启   0 关闭 （这个字段 可判断 考试是否关闭）
    }

}
