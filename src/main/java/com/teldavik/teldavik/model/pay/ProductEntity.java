/*
 * Links a product to one entity by type and id; it is serializable so it can travel inside
 * Product.
 */
package com.teldavik.teldavik.model.pay;

import java.io.Serializable;

public class ProductEntity implements Serializable {

    public String type;
    public String entitiyId;
}
