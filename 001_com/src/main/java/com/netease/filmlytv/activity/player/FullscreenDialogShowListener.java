package com.netease.filmlytv.activity.player;

import com.netease.briritec.activity.PlayerActivity;
import android.content.DialogInterface;
import android.view.Window;

import androidx.core.view.WindowInsetsControllerCompat;

import com.ps.common.components.dialog.PSDefaultDialog;

/**
 * Adjusts the dialog window's system bars and window flags each time the dialog is shown.
 */
public final class FullscreenDialogShowListener implements DialogInterface.OnShowListener {
    public final PSDefaultDialog dialog;

    public FullscreenDialogShowListener(PSDefaultDialog pSDefaultDialog) {
        this.dialog = pSDefaultDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        PlayerActivity.Companion companion = PlayerActivity.Companion;
        Window window = this.dialog.getWindow();
        // getWindow may return null, and then the dialog is shown unchanged.
        if (window != null) {
            WindowInsetsControllerCompat windowInsetsControllerCompat = new WindowInsetsControllerCompat(window, window.getDecorView());
            windowInsetsControllerCompat.hide(3);
            windowInsetsControllerCompat.setSystemBarsBehavior(2);
            window.clearFlags(8);
        }
    }
}
