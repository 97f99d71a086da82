/*
 * One top-level post category, with the same five string fields as SpitslotChildCategory plus the
 * child array holding its subcategories.
 */
package com.teldavik.teldavik.model.y_spitslot.classes;

public class SpitslotTabCategory {
    public String                 id;
    public String                 name;
    public String                 image;
    public String                 level;
    public String                 parent_id;

    public SpitslotChildCategory  child[];

}
