/*
 * Response wrapper listing exam papers. Each RExam keeps every field as a String, including
 * duration, counts, status and times, so numeric use needs parsing.
 */
package com.teldavik.teldavik.model;

import java.util.List;

/**
 *  真题模拟卷
 */
public class RealExam extends ModelBase{

    public List<RExam> data;

    /**
     * An inner non-static class, so each instance needs an enclosing RealExam.
     */
    public class RExam {

        public String area;
        public String model_type;
        public String exam_duration;
        public String create_time;
        public String paper_type;
        public String id;
        public String no;
        public String name;
        public String exam_num;
        public String topic_time;
        public String classic_id;
        public String status;
        public String update_time;
        public String subject_id;
        public String examModel;


    }
}
