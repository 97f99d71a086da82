/*
 * Mutable, Serializable state for one exam run: the opponent, the loaded paper and its history
 * record, per-question answers, times and right or wrong marks, score and accuracy counters, and
 * timing fields. It has no methods, so whoever updates the answers must keep the counters and
 * position consistent with them.
 */
package com.teldavik.teldavik.model;

import com.teldavik.teldavik.greendao.ExamHistroy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选做
 */

public class ExamOrder implements Serializable {
    public Me friend;              //所对阵的对手
    public ExerciseEveInfoList exerciseEveInfoList;           //试卷数据
    public ExamHistroy examHistory;       //试卷历史数据

    public HashMap<Integer, String> ansers;              //答案
    /**
     * Only anwserstime is created up front. The answer map and the other lists start as null, so
     * callers must create them before adding to them.
     */
    public ArrayList<Long> anwserstime = new ArrayList<>();         //每题时间数据
    public ArrayList<String> anwserstate;           //答对或答错
    public ArrayList<jSData> answerDatas;

    /**
     * Raw ArrayList, so its element type is not checked and every read needs a cast.
     */
    public ArrayList listPosition;
    public ArrayList<ExerciseEveInfo> list;
    public ArrayList<ExerciseEveInfo> wrong;
    public ExamEssay.Data examEssay;

    public int type;                     //模式 1:随机 2:顺序
    public long startTime;               //随机试题时间
    public long endTime;                 //随机试题时间
    public int friend_rightNumber;        //对方答对答案数据
    public int correct_rate;              //答题正确率
    public int correct_number;            //答对多少道题
    public long count;                    //所有试题数
    public int examNum;                   //已做多少道题目
    public float MeScore;               //自己的分数
    public String point;                  //巅峰赛积分
    public String sidByRandom;               //随机序列号
    public String types;                         //随机序列号

    public String examId;                //补录id

    public String jSDataString;

    public String subjectId;
    public String modelType;


    public boolean isEnd = false;
    public int showRating;
    public boolean intelligent;
    public boolean automatic;

    public long duration; //时间戳
    public long times;
    public long alltime;
    public long time;

    public String sid;              //试卷编号
    public String totalScroe;      //总分数
    public String TAG;                   //智能巩固del_flag

    public long examTime;       //考试日期
    public long currentTime;    //答题日期
    public long examDuration; //考试时长
    public long examStartTime; //考试开始时间
    public long examEndTime;   //考试结束时间

    public int position = 0;      //随机试题序号

    /**
     * Inner, non-static record of one answered question, and also the element type of
     * ExamResult.result.report. As an inner class, each instance holds a reference to an enclosing
     * ExamOrder.
     */
    public class jSData implements Serializable {
        public String sessionId;
        public String questionExamId;
        public String r;          //正确或错误
        public String a;
        public String t;
        /**
         * The only numeric field in this record; every other value, r included, is a String.
         */
        public long d;
        public String i;
        public String id;
        public String s;
        public String userId;
        public String q;
        public String topQuestionSubjectId;
    }
}
