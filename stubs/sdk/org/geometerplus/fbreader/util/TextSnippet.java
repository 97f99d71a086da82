package org.geometerplus.fbreader.util;

import org.geometerplus.zlibrary.text.view.ZLTextPosition;

/** Stand-in for FBReader's TextSnippet: a span of the book's text with its bounds. */
public interface TextSnippet {
    ZLTextPosition getStart();
    ZLTextPosition getEnd();
    String getText();
}
