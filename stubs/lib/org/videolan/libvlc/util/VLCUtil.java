// Stand-in for libVLC's util.VLCUtil: the native log sink becomes android.util.Log.
package org.videolan.libvlc.util;

import android.util.Log;

public class VLCUtil {
    public static void log(int level, String tag, String msg) {
        Log.println(level, tag == null ? "VLC" : tag, msg == null ? "" : msg);
    }
}
