/*
 * Wraps a HorizontalScrollView, an int argument and a selector into a Runnable, so a GestureUtils
 * call can be queued and run later; run reads the three final fields and forwards the view and
 * value unchanged.
 */
package com.telvetia.viewcmd;

import android.widget.HorizontalScrollView;

// Runs one of the HorizontalScrollView gesture actions taking a value, chosen by the selector.
public final class HorizontalScrollIntTask
implements Runnable {
    public final int selector;
    public final HorizontalScrollView view;
    public final int value;

    public HorizontalScrollIntTask(int value, HorizontalScrollView horizontalScrollView, int selector) {
        this.selector = selector;
        this.view = horizontalScrollView;
        this.value = value;
    }

    @Override
    public final void run() {
        // Selectors 0, 1 and 2 each map to their own action; any other value, including negatives,
        // falls through to the default action.
        int selector = this.selector;
        if (selector != 0) {
            if (selector != 1) {
                if (selector == 2) {
                    GestureUtils.horizontalScrollIntAction2(this.view, this.value);
                    return;
                }
                GestureUtils.horizontalScrollIntActionDefault(this.view, this.value);
                return;
            }
            GestureUtils.horizontalScrollIntAction1(this.view, this.value);
            return;
        }
        GestureUtils.horizontalScrollIntAction0(this.view, this.value);
    }
}
