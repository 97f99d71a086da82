/*
 * Response whose Data carries the current points as a String, session and count fields, and an
 * attached Product stored in a field spelled pruduct. The incoming key must use that same spelling
 * to fill it.
 */
package com.teldavik.teldavik.model;

import com.teldavik.teldavik.model.pay.Product;

import java.io.Serializable;

/**
 * 巅峰赛 积分设置
 */

public class ExamPoint extends ModelBase {

    public Data data;

    public class Data implements Serializable {
        public String point; //当前积分
        public String sessionId;
        public String realStats;
        public String count;
        public String rankingCount;
        public Product pruduct;  //商品实体类
    }
}
