/*
 * Runnable that acts on a RecyclerView at a stored position, with the action chosen by kind. The
 * two-argument constructor sets kind 0, which scrolls directly to the position. The three-argument
 * constructor takes the kind; kinds 1 to 6 each call a different GestureUtils method, and any
 * other kind calls GestureUtils.C.
 */
package com.netease.filmlytv.activity.player;

import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.viewcmd.GestureUtils;

public final class ScrollRecyclerRunnable implements Runnable {
    public final int kind;
    public final int position;
    public final RecyclerView view;

    public ScrollRecyclerRunnable(RecyclerView recyclerView, int position) {
        this.kind = 0;
        this.position = position;
        this.view = recyclerView;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int position = this.position;
        RecyclerView recyclerView = this.view;
        switch (kind) {
            case 0:
                // -1 equals RecyclerView.NO_POSITION, so the scroll is skipped instead of being
                // given an invalid index.
                if (position != -1) {
                    recyclerView.scrollToPosition(position);
                    return;
                }
                return;
            case 1:
                GestureUtils.P(recyclerView, position);
                return;
            case 2:
                GestureUtils.T(recyclerView, position);
                return;
            case 3:
                GestureUtils.a(recyclerView, position);
                return;
            case 4:
                GestureUtils.N(recyclerView, position);
                return;
            case 5:
                GestureUtils.c(recyclerView, position);
                return;
            case 6:
                GestureUtils.p(recyclerView, position);
                return;
            // Kinds 7 and above, and all negative kinds, end up here.
            default:
                GestureUtils.C(recyclerView, position);
                return;
        }
    }

    /**
     * Passing kind 0 here behaves the same as using the two-argument constructor.
     */
    public ScrollRecyclerRunnable(RecyclerView recyclerView, int position, int kind) {
        this.kind = kind;
        this.view = recyclerView;
        this.position = position;
    }
}
