/*
 * Lets a scrollable edit text inside a scrolling parent keep vertical drags. While the text can
 * scroll up or down, the listener asks the parent not to intercept touches, and it lifts that
 * request when the gesture ends.
 */
package com.netease.briritec.activity;

import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public final class ScrollableEditTouchListener implements View.OnTouchListener {

    public final AppCompatEditText editText;

    public ScrollableEditTouchListener(AppCompatEditText appCompatEditText) {
        this.editText = appCompatEditText;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        AppCompatEditText appCompatEditText = this.editText;
        if (appCompatEditText.canScrollVertically(1) || appCompatEditText.canScrollVertically(-1)) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            // Masking strips the pointer-index bits, so a second finger lifting gives
            // ACTION_POINTER_UP, not ACTION_UP, and the block stays in place.
            int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
            // UP or CANCEL hands interception back to the parent.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false leaves the event to the edit text's own touch handling.
        return false;
    }
}
