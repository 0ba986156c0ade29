// Stand-in for ByteDance Hume (com.bytedance.hume.readapk, not served): reads the channel that a
// channel tool wrote into the installed APK's signing block. The APKs built here carry none.
package com.bytedance.hume.readapk;

import android.content.Context;

public final class HumeSDK {
    private HumeSDK() {}

    /** The channel written into the APK, or null when there is none. */
    public static String getChannel(Context context) {
        return null;
    }
}
