/*
 * Switches the system bars whenever the window layout changes, by comparing the decor view's width
 * with the default display's width. If they differ, it shows bars and sets behavior 1. If they
 * match, it hides bars and sets behavior 2. The current behavior acts as a mode flag, so each
 * switch is made and logged only once until the widths change the other way.
 */
package com.netease.briritec.core;

import android.app.Activity;
import android.view.View;

import androidx.core.view.WindowInsetsControllerCompat;

import com.netease.briritec.log.Ln;
import com.netease.filmlytv.core.FilmlyActivity;

public final class FullScreenLayoutListener implements View.OnLayoutChangeListener {
    public final FilmlyActivity activity;
    public final WindowInsetsControllerCompat insetsController;

    public FullScreenLayoutListener(FilmlyActivity activity, WindowInsetsControllerCompat insetsController) {
        this.activity = activity;
        this.insetsController = insetsController;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        Activity activity = this.activity;
        int width = activity.getWindow().getDecorView().getWidth();
        int width2 = activity.getWindowManager().getDefaultDisplay().getWidth();
        WindowInsetsControllerCompat windowInsetsControllerCompat = this.insetsController;
        // Example: a decor 1800 wide on a display 1920 wide takes the show-bars branch; 1920 on
        // 1920 takes the hide-bars branch.
        if (width != width2) {
            // Skips when the behavior is already 1, so repeated layouts neither show the bars
            // again nor log again.
            if (windowInsetsControllerCompat.getSystemBarsBehavior() != 1) {
                Ln.logError("Toyota",
                        "exitFullScreen decorView.width: " + width + ", display.width: " + width2);
                windowInsetsControllerCompat.show(1);
                windowInsetsControllerCompat.setSystemBarsBehavior(1);
                return;
            }
            return;
        }
        if (windowInsetsControllerCompat.getSystemBarsBehavior() != 2) {
            Ln.logError("Toyota",
                    "enterFullScreen decorView.width: " + width + ", display.width: " + width2);
            windowInsetsControllerCompat.hide(1);
            windowInsetsControllerCompat.setSystemBarsBehavior(2);
        }
    }
}
