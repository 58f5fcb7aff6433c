/*
 * Contract for feeding in MotionEvents, reporting whether scaling is under way, and sending drag,
 * fling and scale results to one listener.
 */
package com.tw.galsalin.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
