/*
 * Response whose single Data item describes one product type by id, name, description, assignment
 * and confirmation flags, and type, all as Strings.
 */
package com.teldavik.teldavik.model;

public class ExamProDuctType extends ModelBase {

    public Data data;

    public class Data {

        public String id;
        public String name;
        public String description;
        public String isAssign;
        public String isConfirm;
        public String type;
    }
}
