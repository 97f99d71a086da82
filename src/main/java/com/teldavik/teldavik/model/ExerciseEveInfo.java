/*
 * Serializable record for one question. It holds the type, text and Choice options, the correct
 * answers as a String array beside a single user_answer String, the material, annotation,
 * difficulty and other metadata, UI flags and an optional video. It is the element type of
 * ExerciseEveInfoList.data, ExerciseEveInfoList1.questionList, Interview.data, and ExamOrder.list
 * and wrong.
 */
package com.teldavik.teldavik.model;

import com.teldavik.teldavik.model.video.list.VideoInfoS;

import java.io.Serializable;

public class ExerciseEveInfo implements Serializable {

    public String id;
    public String question_type;           //问题类型(1:单选 2:多选)
    public String question;                //问题

    public Choice[] choice;               //选项
    /**
     * An array, while user_answer below is a single String, so comparing the two needs a
     * conversion between these forms.
     */
    public String[] correct_answer;        //正确答案
    public String subject_id;
    public String video_url;
    public String video_image;


    public String user_answer;             //用户答案

    public String image;                   //图片url
    public String trunk_img_url;
    public String score;
    public String no;
    public String questionModel;   //题型类型
    public String classic_id;               //库id
    public String trunk;                    //材料
    public String topic_time;               //考试时长
    public String totalScore;               //考试总分数
    public String seq;
    public String annotation;               //注解   就是那种  要点解析
    public String displayQuestionType;//展示类型，1-正常类型  2-增加选择题  3-申论简答   4-申论作文
    public String area; //考点  提取来源
    public String difficult; // 难易程度
    public String model_type;

    public String guess;  //猜想
    public String important; //重要程度
    public String questionSubjectArray; //题目要点

    public boolean show_annotation;

    public boolean isSelect;

    /**
     * Boxed, so it may be null, unlike index and count below, which are primitive longs defaulting
     * to 0.
     */
    public Long recommend_time;

    public long index;  //专项练习使用  下标
    public long count;  // 专项练习使用 练习次数

    public int isFavorite;

    public Long recordSeq;

    public String videoId;
    public VideoInfoS video;

    public String dailyDate;


    /**
     * Inner class, so each Choice keeps a reference to its enclosing ExerciseEveInfo.
     */
    public class Choice implements Serializable {
        public String choice_index;
        public String option;
        public String choice_id;
    }

}
