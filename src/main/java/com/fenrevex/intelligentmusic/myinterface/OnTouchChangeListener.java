/*
 * Touch callback carrying an int code and the x and y coordinates.
 */
package com.fenrevex.intelligentmusic.myinterface;

public interface OnTouchChangeListener {
    void onTouch(int code,float x,float y);
}
