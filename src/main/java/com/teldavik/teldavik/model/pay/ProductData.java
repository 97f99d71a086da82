/*
 * Groups the products on offer with the products the user already owns.
 */
package com.teldavik.teldavik.model.pay;

import java.util.Arrays;

public class ProductData {
    public Product[] productList;
    public MyProduct[] myProductList;

    @Override
    public String toString() {
        return "ProductData{" +
                "productList=" + Arrays.toString(productList) +
                ", myProductList=" + Arrays.toString(myProductList) +
                '}';
    }
}
