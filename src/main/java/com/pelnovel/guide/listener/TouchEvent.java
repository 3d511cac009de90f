/*
 * Single-method callback that is handed a MotionEvent and answers with a boolean.
 */
package com.pelnovel.guide.listener;

import android.view.MotionEvent;

public interface TouchEvent {
    public boolean onTouch(MotionEvent event);
}
