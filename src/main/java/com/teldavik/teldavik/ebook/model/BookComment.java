package com.teldavik.teldavik.ebook.model;

import com.teldavik.teldavik.model.ModelBase;

import java.util.List;

/** One page of e-book comments. */
public class BookComment extends ModelBase {
    public List<Common> data;
}
