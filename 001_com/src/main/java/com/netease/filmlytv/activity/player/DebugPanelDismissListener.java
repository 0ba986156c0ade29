/*
 * Clears the activity's debug panel popup reference when that popup window is dismissed, so the
 * activity stops holding a closed PopupWindow.
 */
package com.netease.filmlytv.activity.player;

import com.netease.briritec.activity.PlayerActivity;
import android.widget.PopupWindow;

public final class DebugPanelDismissListener implements PopupWindow.OnDismissListener {
    public final PlayerActivity activity;

    public DebugPanelDismissListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final void onDismiss() {
        this.activity.setDebugPanelPopup(null);
    }
}
