/*
 * Pairs an int type with one ExamState.Question header, reusing that inner type.
 */
package com.teldavik.teldavik.model;

public class ExamState1 extends ModelBase {
    public int type;

    public ExamState.Question exam;
}
