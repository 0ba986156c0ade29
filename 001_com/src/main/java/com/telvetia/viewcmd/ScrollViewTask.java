/*
 * Packs a ScrollView and a selector into a Runnable, deferring a single-argument GestureUtils call
 * until run is invoked.
 */
package com.telvetia.viewcmd;

import android.widget.ScrollView;

// Runs one of the ScrollView gesture actions without arguments, chosen by the selector.
public final class ScrollViewTask
implements Runnable {
    public final int selector;
    public final ScrollView view;

    public ScrollViewTask(ScrollView scrollView, int selector) {
        this.selector = selector;
        this.view = scrollView;
    }

    @Override
    public final void run() {
        // The nested checks pick action 0, 1 or 2 for those selectors and the default action for
        // any other, e.g. selector 7 or -1.
        int selector = this.selector;
        if (selector != 0) {
            if (selector != 1) {
                if (selector == 2) {
                    GestureUtils.scrollViewAction2(this.view);
                    return;
                }
                GestureUtils.scrollViewActionDefault(this.view);
                return;
            }
            GestureUtils.scrollViewAction1(this.view);
            return;
        }
        GestureUtils.scrollViewAction0(this.view);
    }
}
