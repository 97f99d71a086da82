/*
 * One top-level category entry: its id, name and icon, plus the list of SpitslotChildCategory
 * entries under it; toString prints that nested list.
 */
package com.teldavik.teldavik.model.spitslot.classes;

import java.util.ArrayList;

public class SpitslotTabCategory {

    public String fid;
    public String name;
    public String icon;
    public ArrayList<SpitslotChildCategory> child;

    @Override
    public String toString() {
        return "SpitslotTabCategory{" +
                "fid='" + fid + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", child=" + child +
                '}';
    }
}
