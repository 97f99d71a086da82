/*
 * Container callback: true asks it to intercept touches for dragging, false releases them.
 */
package com.teldavik.teldavik.view.controler;

public interface DraggableParent {
    void interceptTouchEventToDrag(boolean intercept);
}
