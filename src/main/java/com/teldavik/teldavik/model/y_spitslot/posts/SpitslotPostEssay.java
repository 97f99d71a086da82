/*
 * Holds a saved post draft as plain strings and is Serializable, so it can go through Java
 * serialization; with no serialVersionUID declared, changing the fields changes the computed
 * version.
 */
package com.teldavik.teldavik.model.y_spitslot.posts;

import java.io.Serializable;

public class SpitslotPostEssay implements Serializable { //保存的帖子草稿
    public String                  type;
    public String                  forumId  ;
    public String                  forumName;
    public String                  productType;
    public String                  entityId;
    public String                  title; //标题
    public String                  content;
    public String                  success;
    public String                  fail;
}
