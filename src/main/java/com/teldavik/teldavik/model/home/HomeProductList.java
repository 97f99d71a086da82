/*
 * Adds a list of HomeProduct entries under data to the fields inherited from ModelBase.
 */
package com.teldavik.teldavik.model.home;

import com.teldavik.teldavik.model.ModelBase;

import java.util.List;

/**
 * 首页推荐商品列表
 */
public class HomeProductList extends ModelBase {

    public List<HomeProduct> data;
}
