/*
 * Two-level library tree. data holds the top-level ExamLibOne nodes, and each one lists ExamLibTwo
 * children; the second level has no child list, so the tree stops there.
 */
package com.teldavik.teldavik.model;

import java.io.Serializable;
import java.util.List;

/**
 * 真题库
 */

public class ExamLib extends ModelBase {

    public List<ExamLibOne> data;

    public class ExamLibOne implements Serializable {
        public String id;
        public String parent_id;
        public String level;
        public String name;
        public String image;
        public List<ExamLibTwo> child;
    }

    public class ExamLibTwo implements  Serializable{
        public String id;
        public String parent_id;
        public String level;
        public String name;
        public String image;
        public String r_flag;
        public String classic_type;
    }
}
