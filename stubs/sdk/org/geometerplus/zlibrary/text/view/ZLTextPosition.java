package org.geometerplus.zlibrary.text.view;

/** Stand-in for FBReader's ZLTextPosition: a place in the book's text (paragraph, word, character). */
public abstract class ZLTextPosition {
    public abstract int getParagraphIndex();
    public abstract int getElementIndex();
    public abstract int getCharIndex();
}
