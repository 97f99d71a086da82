package org.geometerplus.fbreader.fbreader;

import org.geometerplus.fbreader.bookmodel.TOCTree;

/** Stand-in for FBReader's FBReaderApp: the reader's state shared with the note screens (the chapter at the current position). */
public class FBReaderApp {
    private static FBReaderApp instance;
    private TOCTree currentTOC;

    public static FBReaderApp Instance() {
        if (instance == null) instance = new FBReaderApp();
        return instance;
    }

    /** The chapter the reader's current position lies in; null when the book has no chapter titles. */
    public TOCTree getCurrentTOCElement() {
        return currentTOC;
    }

    public void setCurrentTOCElement(TOCTree tree) {
        currentTOC = tree;
    }
}
