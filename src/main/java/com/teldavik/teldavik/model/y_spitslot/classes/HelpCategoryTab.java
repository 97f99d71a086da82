/*
 * Describes one help category as flat public fields, with level and parentId as ints, and renders
 * them all in toString, putting the String fields in quotes.
 */
package com.teldavik.teldavik.model.y_spitslot.classes;

public class HelpCategoryTab {
    public int     id;
    public String  name;
    public String  image;
    public int     level;
    public int     parentId;
    public String  delFlag;
    public int     classicType;

    @Override
    public String toString() {
        return "HelpCategoryTab" +
                "{id="           + id +
                ", name='"       + name + '\'' +
                ", image='"      + image + '\'' +
                ", level="       + level +
                ", parentId="    + parentId +
                ", delFlag='"    + delFlag + '\'' +
                ", classicType=" + classicType +
                '}';
    }
}
