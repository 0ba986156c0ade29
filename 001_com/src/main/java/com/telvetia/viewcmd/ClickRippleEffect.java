package com.telvetia.viewcmd;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Shows the pressed state on a view picked by a voice command for a moment, then runs the
 * callback (which performs the click).
 */
public class ClickRippleEffect {
    private static final long DURATION_MS = 150L;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static View pressedView;
    private static Runnable pending;

    public interface Callback {
        void onCallback();
    }

    public static void show(View view, Callback callback) {
        removeEffect();
        pressedView = view;
        view.setPressed(true);
        pending = () -> {
            view.setPressed(false);
            pressedView = null;
            pending = null;
            callback.onCallback();
        };
        handler.postDelayed(pending, DURATION_MS);
    }

    /** Clears a pressed state still showing; its callback is dropped. */
    public static void removeEffect() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
        if (pressedView != null) {
            pressedView.setPressed(false);
            pressedView = null;
        }
    }
}
