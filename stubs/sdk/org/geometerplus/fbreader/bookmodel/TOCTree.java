package org.geometerplus.fbreader.bookmodel;

/** Stand-in for FBReader's TOCTree: one table-of-contents entry (a chapter) of the open book. */
public class TOCTree {
    private final String text;

    public TOCTree(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
