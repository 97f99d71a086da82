/*
 * Response wrapper that carries a list of EBook entries plus type, package name and URL strings,
 * on top of the status and message from ModelBase.
 */
package com.teldavik.teldavik.model;

import com.teldavik.teldavik.ebook.model.EBook;

import java.util.List;

public class BookList1 extends ModelBase {

    public List<EBook> ebookList;

    public String type;
    public String packageName;
    public String url;
}
