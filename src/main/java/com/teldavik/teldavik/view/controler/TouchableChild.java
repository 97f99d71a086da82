/*
 * Receives each step of a one-finger gesture, with the touch position.
 */
package com.teldavik.teldavik.view.controler;

public interface TouchableChild {
    void fingerDown(float x, float y);

    void fingerMove(float x, float y);

    void fingerUp(float x, float y);

    void fingerCancel(float x, float y);
}
