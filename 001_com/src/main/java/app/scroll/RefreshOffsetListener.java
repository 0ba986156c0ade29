/*
 * Passes each app bar scroll offset to the refresh content wrapper as two flags: whether the bar
 * is fully expanded and whether it is fully collapsed.
 */
package app.scroll;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.wrapper.RefreshContentWrapper;

public final class RefreshOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    public final RefreshContentWrapper content;

    public RefreshOffsetListener(RefreshContentWrapper content) {
        this.content = content;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // AppBarLayout reports 0 when fully expanded and lower values as it collapses, so the top
        // flag is true only at 0.
        boolean isTopInsideView = offset >= 0;
        // With a scroll range of 200, an offset of -200 gives 0 and sets the flag; -150 leaves it
        // false.
        boolean isBottomInsideView = offset + appBarLayout.getTotalScrollRange() <= 0;
        content.onCoordinatorUpdate(isTopInsideView, isBottomInsideView);
    }
}
