/*
 * One recommended home-page product, with price, stock and purchase count kept as strings rather
 * than numbers, so they must be parsed before any arithmetic.
 */
package com.teldavik.teldavik.model.home;

/**
 * 首页推荐商品
 */
public class HomeProduct {

    public String id;

    public String image;

    public String price;

    public String name;

    public String  purchaseCount;

    public String stock;

    public String digest;

    public String reasonImage;

}
