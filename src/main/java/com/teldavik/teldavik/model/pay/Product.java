/*
 * Describes a sellable product, with shelf times, price and voucherAllow stored as strings. It is
 * Serializable, and serializing it also writes its ProductEntity array, which works because
 * ProductEntity implements Serializable too.
 */
package com.teldavik.teldavik.model.pay;

import java.io.Serializable;

public class Product implements Serializable{
    public String onShelfTime;
    public String id;
    public String offShelfTime;
    public String expirySecond;
    public String isEntity;
    public String price;
    public ProductEntity[] productEntityList;
    public String name;
    public String description;
    public String targetUserId;
    public String digest;
    public String callback;
    public String voucherAllow;

}
