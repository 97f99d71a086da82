/*
 * Response whose Data pairs a Product with exam and mail prices and counts. examPrice and
 * countPrice are Strings, while mailPrice and both counts are ints.
 */
package com.teldavik.teldavik.model;

import com.teldavik.teldavik.model.pay.Product;

public class ExamRealProduct extends ModelBase {

    public Data data;

    public class Data {

        public Product product;
        public String examPrice;
        public int mailPrice;
        public String countPrice;
        public int examCount;
        public int mailCount;
    }
}
