/*
 * Answers WheelView's adapter calls straight from the array: null for an index out of range, and
 * as maximum length the longest String.valueOf of any item, where a null item counts as "null",
 * four characters.
 */
package com.teldavik.teldavik.widget.adapters;

import android.content.Context;

import com.teldavik.teldavik.widget.WheelAdapter;

/**
 * Wheel adapter over an array; each item shows as its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    @Override
    public String getItem(int index) {
        return index >= 0 && index < items.length ? String.valueOf(items[index]) : null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public int getMaximumLength() {
        int max = 0;
        for (T item : items) {
            max = Math.max(max, String.valueOf(item).length());
        }
        return max;
    }
}
