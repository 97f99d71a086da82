/*
 * Response listing ExamName choices. isSelect starts as false and sits beside the id, domain, name
 * and image as a selection flag.
 */
package com.teldavik.teldavik.model;

import java.util.List;

/**
 * 国家 省份
 */

public class ExamSelect extends ModelBase {

    public List<ExamName> data;

    public class ExamName {
        public boolean isSelect = false;
        public String id;
        public String domain;
        public String name;
        public String image;  //地方区域 分类图标路径
    }

}
