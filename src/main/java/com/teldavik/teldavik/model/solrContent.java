/*
 * Search content with a list of essay passages, each holding its original text, plus a
 * required-recitation string.
 */
package com.teldavik.teldavik.model;

import java.util.List;

public class solrContent {
    public List<dataList> essayDataList;//课文
    public String required;//必背

    public class dataList {
        public String trunk;//原文
    }

}
