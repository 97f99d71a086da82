/*
 * Shared raw Comparator that casts both arguments to ProductEntityList and leaves the ordering to
 * VodDownLoadActivity.compareByStartTime.
 */
package com.teldavik.teldavik.activity;

import com.teldavik.teldavik.model.ProductEntityList;

import java.util.Comparator;

final class ProductEntityListComparator implements Comparator {
    private static final ProductEntityListComparator INSTANCE = new ProductEntityListComparator();

    private ProductEntityListComparator() {
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        // A non-null argument of any other type throws ClassCastException at the cast.
        return VodDownLoadActivity.compareByStartTime((ProductEntityList) obj1, (ProductEntityList) obj2);
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }
}
