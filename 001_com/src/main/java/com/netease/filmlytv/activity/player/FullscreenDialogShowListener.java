/*
 * Runs when the wrapped dialog is shown. It hides the status and navigation bars of the dialog's
 * window so the dialog fills the screen, and lets a swipe bring the bars back for a short time. It
 * also makes the window focusable.
 */
package com.netease.filmlytv.activity.player;

import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.ps.common.components.dialog.PSDefaultDialog;

public final class FullscreenDialogShowListener implements DialogInterface.OnShowListener {
    public final PSDefaultDialog dialog;

    public FullscreenDialogShowListener(PSDefaultDialog pSDefaultDialog) {
        this.dialog = pSDefaultDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Window window = this.dialog.getWindow();
        // If getWindow returns null, the bars and window flags are left as they are.
        if (window != null) {
            WindowInsetsControllerCompat windowInsetsControllerCompat = new WindowInsetsControllerCompat(window, window.getDecorView());
            windowInsetsControllerCompat.hide(WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.navigationBars());
            windowInsetsControllerCompat.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            // Clearing FLAG_NOT_FOCUSABLE lets the dialog window take focus and key input.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
}
