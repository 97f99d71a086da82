/*
 * Search response whose data lists ExamSearchData hits. Each hit has solr_-prefixed string fields,
 * an id, a version string, an untyped endTime and a solr_exam list of strings.
 */
package com.teldavik.teldavik.model;

import java.util.List;

/**
 * 搜索
 */

public class ExamSearch extends ModelBase {

    public List<ExamSearchData> data;

    public class ExamSearchData {
        public String solr_domain;
        public String solr_questionModel;
        public String solr_examSubjectId;
        public String solr_examSubjectName;
        public String solr_modelType;
        public String solr_examYear;
        public String solr_topSubjectId;
        public String solr_topSubjectName;
        public String solr_examArea;
        public String solr_content;

        public String solr_lastTime;

        public String id;
        public String _version_;

        /**
         * Declared as Object, so its runtime type depends on the deserializer, and callers must
         * check it before casting.
         */
        public Object endTime;

        public List<String> solr_exam;


    }

    public class solr_ex {

        public String name;
        public Object offlineTime;
    }
}
