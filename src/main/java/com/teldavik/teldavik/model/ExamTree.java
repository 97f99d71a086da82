/*
 * Recursive tree of practice nodes in which each ExamTreeBean may hold child beans of the same
 * type. Walking it needs recursion or a stack, and each branch ends where child is null or empty.
 */
package com.teldavik.teldavik.model;

import java.io.Serializable;
import java.util.List;

/**
 * 巩固专项练习
 */

public class ExamTree extends ModelBase {

    public List<ExamTreeBean> data;

    public class ExamTreeBean implements Serializable {
        public String id;
        public String pid;
        public String name;
        /**
         * level and indexInParent are boxed Longs that may be null; the other values that look
         * numeric are Strings.
         */
        public Long level;
        public String ordernum;
        public String explain;
        public String model_type;
        public String classic_id;
        public String del_flag;
        public String parent_id;
        public String ranking;
        public String versions;
        public String append;
        public String isdownload;

        public List<ExamTreeBean> child;

        public int arrowType;//0:没有箭头 1:真题  2：克隆卷  3：随机卷  4:解析防卷

        public List<String> qids;

        public String count;//刷题的次数

        public Long indexInParent;

        public String url;//专项练习的图标
    }
}
