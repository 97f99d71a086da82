/*
 * Category tree node with a child list, question counts and display fields; equality depends only
 * on id.
 */
package com.teldavik.teldavik.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PartList {
    public String name;
    public int level;
    public String displayName;
    public String id;
    public String parent_id;

    public String model_type;
    public String questionModel;
    public String classic_id;
    public String subjectId;
    public String questionCount;
    public int arrowType;
    public int position;
    public Long subjectQuestionCount;

    public Long rightCount;
    public Long wrongCount;
    public Long brushQuestionCount;
    public List<PartList> child = new ArrayList<>();

    public List<PartList> questionSubjectList;

    @Override
    public boolean equals(Object obj) {
        // True only when obj is a PartList, this id is non-empty, and the ids match; a node with a
        // null or empty id equals nothing, not even itself.
        return !(!(obj instanceof PartList) || TextUtils.isEmpty(id)) && id.equals(((PartList) obj).id);
    }

    @Override
    public int hashCode() {
        // A constant stays consistent with equals but puts every instance in one hash bucket, so
        // hashed sets and maps compare entries one by one.
        return 1;
    }
}
