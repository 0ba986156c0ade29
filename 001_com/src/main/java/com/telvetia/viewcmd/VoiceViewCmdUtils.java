package com.telvetia.viewcmd;

import android.app.Application;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Process-wide set-up of the voice view commands: the context, the overlay window type used for
 * the highlight tips, and the numbered badges that a command such as "第3个" can pick.
 */
public class VoiceViewCmdUtils {
    private static final String TAG = "VoiceViewCmdUtils";
    public static Context mCtx;
    public static int windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    private static boolean supportMultiResultAnimTip;
    /** Badge views and the badge type each shows ("" removes the badge). */
    static final Map<View, String> badges = new WeakHashMap<>();

    public static void init(Application application, boolean debug, boolean multiResultAnimTip, int type, String extra) {
        mCtx = application.getApplicationContext();
        supportMultiResultAnimTip = multiResultAnimTip;
        windowType = type;
        VaLog.d(TAG, "init debug=" + debug + " windowType=" + type + " " + extra);
    }

    /** The voice service is ready: the current screen's commands are handed to it again. */
    public static void syncCommands() {
        VoiceViewCmdManager.getInstance().refresh();
    }

    public static boolean isSupportMultiResultAnimTip() {
        return supportMultiResultAnimTip;
    }

    public static boolean isTextView(View view) {
        return view instanceof TextView;
    }

    /** The window manager of the display behind a (possibly split-screen) display id. */
    public static WindowManager getWindowManager(Context context, int displayId) {
        int origId = VirtualDisplayIdUtil.getOrigDisplayId(displayId);
        if (origId > 0) {
            DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            Display display = dm == null ? null : dm.getDisplay(origId);
            if (display != null) {
                return (WindowManager) context.createDisplayContext(display).getSystemService(Context.WINDOW_SERVICE);
            }
        }
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static void setBadge(View view, String type) {
        if (type == null || type.isEmpty()) {
            badges.remove(view);
        } else {
            badges.put(view, type);
        }
    }
}
