/*
 * Runnable that acts on VideoDetailActivity. Kind 0 makes the window fill its parent, and any
 * other kind refreshes the view model with the current cover. Kinds 1 and above run the same
 * guarded code.
 */
package com.netease.briritec.activity;

import com.netease.briritec.model.cover.BaseCover;

public final class VideoDetailRunnable implements Runnable {
    public final int kind;
    public final VideoDetailActivity activity;

    public VideoDetailRunnable(VideoDetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        VideoDetailActivity videoDetailActivity = this.activity;
        switch (this.kind) {
            case 0: {
                // The value -1 is ViewGroup.LayoutParams.MATCH_PARENT, used here for both width
                // and height.
                videoDetailActivity.getWindow().setLayout(-1, -1);
                return;
            }
            case 1: {
                BaseCover baseCover = videoDetailActivity.getCurrentCover();
                // The update is skipped when there is no cover or when the activity is finishing
                // or destroyed, so a run that arrives after the screen closes does nothing.
                if (baseCover == null || videoDetailActivity.isFinishing() || videoDetailActivity.isDestroyed()) {
                    return;
                }
                videoDetailActivity.getViewModel().updateView(baseCover);
                return;
            }
            default: {
                BaseCover baseCover = videoDetailActivity.getCurrentCover();
                if (baseCover == null || videoDetailActivity.isFinishing() || videoDetailActivity.isDestroyed()) {
                    return;
                }
                videoDetailActivity.getViewModel().updateView(baseCover);
                return;
            }
        }
    }
}
