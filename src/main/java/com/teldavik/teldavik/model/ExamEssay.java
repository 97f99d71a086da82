/*
 * Groups the essay exam payload. Data holds the exam header, its materials, its questions, a URL,
 * a subject id, a question model code and a product type. Every nested class here is an inner,
 * non-static class, so building one directly needs an enclosing ExamEssay instance.
 */
package com.teldavik.teldavik.model;

import java.io.Serializable;
import java.util.List;

/**
 * 申论 实体类
 */

public class ExamEssay extends ModelBase {

    public Data data;

    /**
     * As an inner class it keeps a reference to the enclosing ExamEssay. That object is
     * Serializable through ModelBase, so serializing a Data also writes out its outer object.
     */
    public class Data implements Serializable {
        public QuestionExam questionExam;
        public List<EssayData> essayDataList;  //申论 的所有材料
        /**
         * The element type here is the inner ExamEssay.EssayQuestion, not the top-level
         * EssayQuestion class.
         */
        public List<EssayQuestion> essayQuestionList;  //所有的题目
        public String url;  //url 用来处理视频播放
        public String subjectId;
        //国考 params[examModel]    '290001'   params[questionModel]    //分几个阶段选词填空  5 归纳概括  7 现象对策题  3 综合分析题  0 大作文
        //广东
        //题目模式(0:结构化申论 1:无领导小组 2:模拟推演 3：综合分析题 4:公文作文 5:文章标题类 6:对策建议类 7:现象对策类 8:自由表达类)
        public String questionModel;
        public String productType;  //产品的类型(国考or广东)
    }

    /**
     * Inner variant of the top-level EssayQuestion that adds subjectId, isFavorite and recordSeq.
     * The two types are not related by inheritance, so converting between them means copying field
     * by field.
     */
    public class EssayQuestion implements Serializable {
        // 回退的提问 排序记录
        public String id;
        public String no;
        public String essayExamId;
        public String seq;
        public String trunk;
        public String answer;
        public String lowerWords;
        public String upperWords;
        public String answerTheme;
        public String answerSubTheme;
        public String essayCollectionId;
        public String thinking;
        public String questionModel;
        public String score;
        public String required;
        public String mainTrunk;
        public String subjectId;
        public String isFavorite;
        /**
         * Boxed Long, so it stays null when no value is set instead of defaulting to 0.
         */
        public Long recordSeq;

        public QuestionExam questionExam;
        public List<EssayData> essayDataList;
    }


    /**
     * seq is a String, so sorting on it compares text: "10" sorts before "9" unless the value is
     * parsed to a number first.
     */
    public class EssayData implements Serializable {
        public String id;
        public String trunk;
        public String essayExamId;
        public String seq;
    }

    /**
     * Exam header in which every value is a String, including totalScore, examDuration and price.
     */
    public class QuestionExam implements Serializable {
        public String id;
        public String no;
        public String name;
        public String subjectId;
        public String examModel;
        public String topicTime;
        public String area;
        public String userId;
        public String description;
        public String classicId;
        public String totalScore;
        public String state;
        public String isScore;
        public String isStat;
        public String count;
        public String isPk;
        public String questionsCount;
        public String isAllowTimes;
        public String paperType;
        public String modelType;
        public String delFlag;
        public String isDisplay;
        public String examDuration;
        public String price;
        public String seq;


    }
}
