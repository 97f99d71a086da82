/*
 * Response wrapper listing tags; each static nested DataBean holds id, name, status, star and both
 * timestamps as strings.
 */
package com.teldavik.teldavik.model;

import java.util.List;

public class VideoTagList extends ModelBase{

    public List<DataBean> data;

    public static class DataBean {

        public String updateTime;
        public String tagName;
        public String status;
        public String createTime;
        public String star;
        public String id;
    }
}
