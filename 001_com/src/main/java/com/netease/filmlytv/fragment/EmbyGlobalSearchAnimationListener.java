/*
 * Shows or hides EmbyGlobalSearchResultFragment's load-more footer once the RecyclerView's running
 * item animations have finished, so the footer changes only after the list has settled. Both
 * classId branches run the same check.
 */
package com.netease.filmlytv.fragment;

import androidx.recyclerview.widget.RecyclerView;
import com.netease.briritec.fragment.EmbyGlobalSearchResultFragment;

public final class EmbyGlobalSearchAnimationListener implements RecyclerView.ItemAnimator.ItemAnimatorFinishedListener {
    // selects which variant the listener runs
    public final int classId;
    public final EmbyGlobalSearchResultFragment fragment;

    public EmbyGlobalSearchAnimationListener(EmbyGlobalSearchResultFragment embyGlobalSearchResultFragment, int classId) {
        this.classId = classId;
        this.fragment = embyGlobalSearchResultFragment;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemAnimator.ItemAnimatorFinishedListener
    public final void onAnimationsFinished() {
        switch (this.classId) {
            case 0:
                // The footer is shown only when no further page is pending and the list has
                // content. For example, hasMore false with items present shows it, while hasMore
                // true or an empty list hides it.
                if (this.fragment.getHasMore() || !EmbyGlobalSearchResultFragment.hasListContent(this.fragment)) {
                    this.fragment.getFooterAdapter().hideFooter();
                } else {
                    this.fragment.getFooterAdapter().showFooter();
                }
                break;
            default:
                if (this.fragment.getHasMore() || !EmbyGlobalSearchResultFragment.hasListContent(this.fragment)) {
                    this.fragment.getFooterAdapter().hideFooter();
                } else {
                    this.fragment.getFooterAdapter().showFooter();
                }
                break;
        }
    }
}
