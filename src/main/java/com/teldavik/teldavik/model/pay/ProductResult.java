package com.teldavik.teldavik.model.pay;

import com.teldavik.teldavik.model.ModelBase;

/**
 * Product lookup reply: the products asked for and the ones the user owns.
 */
public class ProductResult extends ModelBase {
    public ProductData data;

    @Override
    public String toString() {
        return "ProductResult{status='" + status + "', message='" + message + "', data=" + data + '}';
    }
}
