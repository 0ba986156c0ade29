// Stand-in for SensorsData Analytics (com.sensorsdata.analytics.android, not served here): the members the
// app calls. It sends nothing anywhere; events are kept in memory and written to logcat when logging is on.
package com.sensorsdata.analytics.android.sdk.jsbridge;

import android.webkit.WebView;

/** The autotrack hook that runs before WebView.loadUrl (the caller still loads the URL): nothing to do here. */
public final class JSHookAop {
    private JSHookAop() {}

    public static void loadUrl(WebView webView, String url) {
    }
}
