/*
 * A deferred UI step for one of two views held as a ConstraintLayout. Kind 0 puts a
 * PlayingGestureView back to IDLE with progress zero, and any other kind refreshes a
 * MediaSyncView's state. The cast throws ClassCastException if the layout's type does not match
 * the kind.
 */
package com.netease.briritec.widget;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class GestureResetTask implements Runnable {

    public final int kind;

    public final ConstraintLayout layout;

    public GestureResetTask(ConstraintLayout constraintLayout, int kind) {
        this.kind = kind;
        this.layout = constraintLayout;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        ConstraintLayout constraintLayout = this.layout;
        switch (kind) {
            case 0:
                PlayingGestureView playingGestureView = (PlayingGestureView) constraintLayout;
                int gestureViewInit = PlayingGestureView.$r8$clinit;
                PlayingGestureView.GestureAction gestureAction = PlayingGestureView.GestureAction.IDLE;
                // The action is reset before the progress, so updateProgress runs with the idle
                // action already in place.
                playingGestureView.currentAction = gestureAction;
                playingGestureView.updateProgress(0.0F);
                break;
            default:
                MediaSyncView.refreshState((MediaSyncView) constraintLayout);
                break;
        }
    }
}
