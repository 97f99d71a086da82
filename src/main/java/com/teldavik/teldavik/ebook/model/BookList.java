package com.teldavik.teldavik.ebook.model;

import com.teldavik.teldavik.model.ModelBase;

import java.util.List;

/** One page of e-books. */
public class BookList extends ModelBase {
    public List<EBook> data;
}
