/*
 * One product entity entry: ids, scan info, a nested Entity, and selection/time flags; status
 * starts at -3.
 */
package com.teldavik.teldavik.model;

public class ProductEntityList {
    
        public String scanType;
    public String rownum;
        public String entityId;
        public String type;
        public String id;
        public String scanKey;
        public Entity entity;
    public int status=-3;
        public boolean isSelect;
        public boolean isTime;
    }
