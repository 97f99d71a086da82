/*
 * Response wrapper pairing a point string with a pay Product in pruduct.
 */
package com.teldavik.teldavik.model;

import com.teldavik.teldavik.model.pay.Product;

public class ScoreProduct extends ModelBase{

    public Data data;

    public class Data {

        public String point;
        public Product pruduct;

    }
}
