/*
 * Holds one row of EXAM_HISTROY, keyed by the string ueId rather than a numeric id. ExamHistroyDao
 * fills it by position and writes it back through the getters. Every field is a String mapped to a
 * TEXT column. It implements Serializable, so instances can be passed in serialized form.
 */
package com.teldavik.teldavik.greendao;

import java.io.Serializable;

// In the shape greenDAO 2.1.0's generator writes; custom members only in KEEP sections.
/**
 * Entity mapped to table "EXAM_HISTROY".
 */
public class ExamHistroy implements Serializable {

    /**
     * Primary key that must be set before insert: its column is TEXT PRIMARY KEY NOT NULL, and the
     * DAO takes the key from this field rather than from the database.
     */
    private String ueId;
    private String userId;
    private String examId;
    private String examType;
    private String examt;
    private String sid;
    private String currentSeq;
    private String exam;
    private String jsData;
    private String saveTime;
    private String normal;

    public ExamHistroy() {
    }

    /**
     * Sets only the key, which is enough to insert a row whose other columns are NULL.
     */
    public ExamHistroy(String ueId) {
        this.ueId = ueId;
    }

    /**
     * Parameter order matches column order 0 to 10, which ExamHistroyDao.readEntity relies on when
     * passing cursor values positionally.
     */
    public ExamHistroy(String ueId, String userId, String examId, String examType, String examt, String sid, String currentSeq, String exam, String jsData, String saveTime, String normal) {
        this.ueId = ueId;
        this.userId = userId;
        this.examId = examId;
        this.examType = examType;
        this.examt = examt;
        this.sid = sid;
        this.currentSeq = currentSeq;
        this.exam = exam;
        this.jsData = jsData;
        this.saveTime = saveTime;
        this.normal = normal;
    }

    public String getUeId() {
        return ueId;
    }

    public void setUeId(String ueId) {
        this.ueId = ueId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public String getExamt() {
        return examt;
    }

    public void setExamt(String examt) {
        this.examt = examt;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getCurrentSeq() {
        return currentSeq;
    }

    public void setCurrentSeq(String currentSeq) {
        this.currentSeq = currentSeq;
    }

    public String getExam() {
        return exam;
    }

    public void setExam(String exam) {
        this.exam = exam;
    }

    public String getJsData() {
        return jsData;
    }

    public void setJsData(String jsData) {
        this.jsData = jsData;
    }

    public String getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
    }

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }
}
