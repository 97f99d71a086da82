/*
 * Filter options response. selectType lists areas and topic times as plain strings and subjects as
 * Subject entries with an id, name and display name; only Subject is Serializable.
 */
package com.teldavik.teldavik.model;

import java.io.Serializable;
import java.util.List;

/**
 * 题目区域 来源 类型
 */

public class ExamSelectType extends ModelBase {

    public selectType data;

    public class selectType {
        public List<String> areaList;
        public List<Subject> examSubjectList;
        public List<String> topicTimeList;
    }

    public class Subject implements Serializable {
        public String id;
        public String name;
        public String displayName;
    }
}
