/*
 * Response whose data lists parent groups, each with an id, its names and a list of PartList
 * entries.
 */
package com.teldavik.teldavik.model;

import java.util.List;

public class ExamPartList extends ModelBase {

    public List<PartParent> data;

    public class PartParent {
        public String id;
        public String name;
        public String displayName;
        public List<PartList> questionSubjectList;
    }
}
