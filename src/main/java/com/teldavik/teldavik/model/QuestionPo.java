/*
 * Serializable answer record: two string answer lists plus the qid, userno and iserror strings.
 */
package com.teldavik.teldavik.model;

import java.io.Serializable;
import java.util.List;

public class QuestionPo implements Serializable {
    public List<String> useranswers;
    public List<String> qusanswer;
    public String qid;
    public String userno;
    public String iserror;
}
