package com.teldavik.teldavik.model;

import java.util.ArrayList;

/*
 * 这是view的数据
 * 上面的网络接口的类型 是正确答案的类型
 *
 * */
public class ExerciseEveInfoList extends ModelBase {

    public String sid;              //试卷编号
    public String totalScore;      //总分数
    public String examId;
    /**
     * These Longs start at 0 so unboxing cannot throw when they are unset.
     */
    public Long examDuration=new Long(0);  //考试时长

    public String modelType;  //试题 模块（数据表)
    public String examModel; //题库类型
    public String types;  //分割后的url
    public Long startTime=new Long(0);
    public Long endTime=new Long(0);

    public String type;  //请求 视频和试题的类型  1.视频  不为1 是试题  用于筛选替换掉   接口里的类型


    public boolean intelligent;  //是否是智能考试
    public int showRating;   //0 没有数据  -1 全错   1 完成

    /**
     * Null until assigned.
     */
    public ArrayList<ExerciseEveInfo> data;

}
