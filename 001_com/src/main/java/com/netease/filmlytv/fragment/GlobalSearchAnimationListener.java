/*
 * Shows or hides GlobalSearchResultFragment's load-more footer once the RecyclerView's item
 * animations have finished, so the change comes after the list's last visible update. Both classId
 * values run identical code.
 */
package com.netease.filmlytv.fragment;

import androidx.recyclerview.widget.RecyclerView;
import com.netease.briritec.fragment.GlobalSearchResultFragment;

public final class GlobalSearchAnimationListener implements RecyclerView.ItemAnimator.ItemAnimatorFinishedListener {
    // selects which variant the listener runs
    public final int classId;
    public final GlobalSearchResultFragment fragment;

    public GlobalSearchAnimationListener(GlobalSearchResultFragment globalSearchResultFragment, int classId) {
        this.classId = classId;
        this.fragment = globalSearchResultFragment;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemAnimator.ItemAnimatorFinishedListener
    public final void onAnimationsFinished() {
        switch (this.classId) {
            case 0:
                // The footer appears only at the end of a non-empty list: with hasNextPage false
                // and items present it is shown, and otherwise (more pages pending, or no content)
                // it is hidden.
                if (this.fragment.getHasNextPage() || !GlobalSearchResultFragment.hasListContent(this.fragment)) {
                    this.fragment.getLoadMoreFooter().hideFooter();
                } else {
                    this.fragment.getLoadMoreFooter().showFooter();
                }
                break;
            default:
                if (this.fragment.getHasNextPage() || !GlobalSearchResultFragment.hasListContent(this.fragment)) {
                    this.fragment.getLoadMoreFooter().hideFooter();
                } else {
                    this.fragment.getLoadMoreFooter().showFooter();
                }
                break;
        }
    }
}
