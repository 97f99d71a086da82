/*
 * Returns the paragraph, element and character indexes exactly as constructed.
 */
package org.geometerplus.zlibrary.text.view;

import java.io.Serializable;

/** Stand-in for FBReader's ZLTextFixedPosition: a ZLTextPosition holding fixed indexes. */
public class ZLTextFixedPosition extends ZLTextPosition implements Serializable {
    private final int paragraph, element, charIndex;

    public ZLTextFixedPosition(int paragraph, int element, int charIndex) {
        this.paragraph = paragraph;
        this.element = element;
        this.charIndex = charIndex;
    }

    @Override public int getParagraphIndex() { return paragraph; }
    @Override public int getElementIndex() { return element; }
    @Override public int getCharIndex() { return charIndex; }
}
