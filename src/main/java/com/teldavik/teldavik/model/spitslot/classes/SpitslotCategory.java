/*
 * Top of the category response: a code string and the list of SpitslotTabCategory entries,
 * printable through toString.
 */
package com.teldavik.teldavik.model.spitslot.classes;

import java.util.List;

public class SpitslotCategory {

    public String code;
    public List<SpitslotTabCategory> data;

    @Override
    public String toString() {
        return "SpitslotCategory{" +
                "code='" + code + '\'' +
                ", data=" + data +
                '}';
    }
}
