/*
 * Packs a HorizontalScrollView and a selector into a Runnable so that a GestureUtils call taking
 * only the view can be queued and run later; the fields are final, so the choice is fixed at
 * construction.
 */
package com.telvetia.viewcmd;

import android.widget.HorizontalScrollView;

// Runs one of the HorizontalScrollView gesture actions without arguments, chosen by the selector.
public final class HorizontalScrollTask
implements Runnable {
    public final int selector;
    public final HorizontalScrollView view;

    public HorizontalScrollTask(HorizontalScrollView horizontalScrollView, int selector) {
        this.selector = selector;
        this.view = horizontalScrollView;
    }

    @Override
    public final void run() {
        // 0, 1 and 2 select their own actions; every other selector goes to the default action.
        int selector = this.selector;
        if (selector != 0) {
            if (selector != 1) {
                if (selector == 2) {
                    GestureUtils.horizontalScrollAction2(this.view);
                    return;
                }
                GestureUtils.horizontalScrollActionDefault(this.view);
                return;
            }
            GestureUtils.horizontalScrollAction1(this.view);
            return;
        }
        GestureUtils.horizontalScrollAction0(this.view);
    }
}
