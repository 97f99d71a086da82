package com.gensee.entity;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Gensee SDK's document (chapter) of a recording. */
public class DocInfo {
    private final List<PageInfo> pages = new ArrayList<>();

    public List<PageInfo> getPages() {
        return pages;
    }
}
