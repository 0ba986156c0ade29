/*
 * Packs a ViewPager2, a position and a selector into a Runnable so one of the GestureUtils
 * ViewPager2 actions can be deferred; run forwards the pager and position to whichever action the
 * selector picks.
 */
package com.telvetia.viewcmd;

import androidx.viewpager2.widget.ViewPager2;

// Runs one of the ViewPager2 gesture actions, chosen by the selector.
public final class ViewPager2Task implements Runnable {
    public final int selector;
    public final ViewPager2 pager;
    public final int position;

    /**
     * The pager comes first and the position second; the selector is always the last argument.
     */
    public ViewPager2Task(ViewPager2 viewPager2, int position, int selector) {
        this.selector = selector;
        this.pager = viewPager2;
        this.position = position;
    }

    @Override
    public final void run() {
        // Selectors 0 through 6 each have their own action, checked in order; anything else, such
        // as 7 or -1, reaches the default action.
        int selector = this.selector;
        if (selector != 0) {
            if (selector == 1) {
                GestureUtils.viewPager2Action1(this.pager, this.position);
                return;
            }
            if (selector == 2) {
                GestureUtils.viewPager2Action2(this.pager, this.position);
                return;
            }
            if (selector == 3) {
                GestureUtils.viewPager2Action3(this.pager, this.position);
                return;
            }
            if (selector == 4) {
                GestureUtils.viewPager2Action4(this.pager, this.position);
                return;
            }
            if (selector == 5) {
                GestureUtils.viewPager2Action5(this.pager, this.position);
                return;
            }
            if (selector == 6) {
                GestureUtils.viewPager2Action6(this.pager, this.position);
                return;
            }
            GestureUtils.viewPager2ActionDefault(this.pager, this.position);
            return;
        }
        GestureUtils.viewPager2Action0(this.pager, this.position);
    }
}
