/*
 * Packs a ScrollView, an int argument and a selector into a Runnable so a GestureUtils call can be
 * deferred; run passes the view and value on untouched.
 */
package com.telvetia.viewcmd;

import android.widget.ScrollView;

// Runs one of the ScrollView gesture actions taking a value, chosen by the selector.
public final class ScrollViewIntTask
implements Runnable {
    public final int selector;
    public final ScrollView view;
    public final int value;

    /**
     * Takes the value first and the selector last; the view is not checked for null here.
     */
    public ScrollViewIntTask(int value, ScrollView scrollView, int selector) {
        this.selector = selector;
        this.view = scrollView;
        this.value = value;
    }

    @Override
    public final void run() {
        // Any selector other than 0, 1 or 2 ends at the default action.
        int selector = this.selector;
        if (selector != 0) {
            if (selector != 1) {
                if (selector == 2) {
                    GestureUtils.scrollViewIntAction2(this.view, this.value);
                    return;
                }
                GestureUtils.scrollViewIntActionDefault(this.view, this.value);
                return;
            }
            GestureUtils.scrollViewIntAction1(this.view, this.value);
            return;
        }
        GestureUtils.scrollViewIntAction0(this.view, this.value);
    }
}
