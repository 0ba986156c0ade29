/*
 * Starts a drag of an album list row as soon as a finger goes down on the attached view, by
 * calling the row holder's listener with that holder.
 */
package com.netease.briritec.adapter;

import android.view.MotionEvent;
import android.view.View;

public final class EditAlbumTouchListener implements View.OnTouchListener {
    public final EditAlbumMineListAdapter.EditAlbumMineListVH holder;

    public EditAlbumTouchListener(EditAlbumMineListAdapter.EditAlbumMineListVH editAlbumMineListVH) {
        this.holder = editAlbumMineListVH;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // A null event does nothing.
        if (motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            EditAlbumMineListAdapter.EditAlbumMineListVH editAlbumMineListVH = this.holder;
            editAlbumMineListVH.getListener().onStartDrag(editAlbumMineListVH);
        }
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still run after the drag starts.
        return false;
    }
}
