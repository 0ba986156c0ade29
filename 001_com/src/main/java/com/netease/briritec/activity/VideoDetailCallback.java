/*
 * Function0 that acts on VideoDetailActivity. Kind 0 dispatches a back press, and any other kind
 * shows the skeleton and, if a current cover exists, asks the view model to update the view for
 * that cover. Both branches return Unit.
 */
package com.netease.briritec.activity;

import com.netease.briritec.model.cover.BaseCover;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class VideoDetailCallback implements Function0 {
    public final int kind;
    public final VideoDetailActivity activity;

    public VideoDetailCallback(VideoDetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        VideoDetailActivity videoDetailActivity = this.activity;
        switch (this.kind) {
            case 0: {
                videoDetailActivity.getOnBackPressedDispatcher().onBackPressed();
                return Unit.INSTANCE;
            }
            default: {
                // The skeleton is shown before the cover check, so it appears even when there is
                // no cover to load.
                videoDetailActivity.showSkeleton(true);
                BaseCover baseCover = videoDetailActivity.getCurrentCover();
                if (baseCover != null) {
                    videoDetailActivity.getViewModel().updateView(baseCover);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
