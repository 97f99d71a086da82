/*
 * Top-level essay question record with string fields for the text, the answer, scoring and
 * guidance, linked to its ExamEssay.QuestionExam header and its ExamEssay.EssayData materials.
 * ExamEssay also has an inner EssayQuestion with extra fields, so the import decides which of the
 * two a caller gets.
 */
package com.teldavik.teldavik.model;

import java.util.List;

public class EssayQuestion extends ModelBase {
    public String id;
    public String no;
    public String essayExamId;
    public String seq;
    public String trunk;
    public String answer;
    public String lowerWords;  //低分
    public String upperWords;  //高分
    public String answerTheme;  //解题的大致思路
    public String answerSubTheme;  //分析
    public String essayCollectionId;
    public String thinking;  //总的想法
    public String questionModel;  //题目类型
    public String score;  //总分数
    public String required;  //要阐述的内容（参考）
    public String mainTrunk;

    public ExamEssay.QuestionExam questionExam;
    public List<ExamEssay.EssayData> essayDataList;
}
