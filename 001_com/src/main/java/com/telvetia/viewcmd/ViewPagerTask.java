/*
 * Packs a ViewPager, a position and a selector into a Runnable that defers a GestureUtils
 * ViewPager action taking the pager and position.
 */
package com.telvetia.viewcmd;

import androidx.viewpager.widget.ViewPager;

// Runs one of the ViewPager gesture actions, chosen by the selector.
public final class ViewPagerTask implements Runnable {
    public final int selector;
    public final ViewPager pager;
    public final int position;

    public ViewPagerTask(ViewPager viewPager, int position, int selector) {
        this.selector = selector;
        this.pager = viewPager;
        this.position = position;
    }

    @Override
    public final void run() {
        // Only 0, 1 and 2 have dedicated actions, fewer than the ViewPager2 task; all other
        // selectors use the default.
        int selector = this.selector;
        if (selector != 0) {
            if (selector != 1) {
                if (selector == 2) {
                    GestureUtils.viewPagerAction2(this.pager, this.position);
                    return;
                }
                GestureUtils.viewPagerActionDefault(this.pager, this.position);
                return;
            }
            GestureUtils.viewPagerAction1(this.pager, this.position);
            return;
        }
        GestureUtils.viewPagerAction0(this.pager, this.position);
    }
}
