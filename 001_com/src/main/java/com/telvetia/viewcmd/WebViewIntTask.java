/*
 * Packs a WebView, an int argument and a selector into a Runnable, deferring a GestureUtils
 * WebView call that receives the view and value.
 */
package com.telvetia.viewcmd;

import android.webkit.WebView;

// Runs one of the WebView gesture actions taking a value, chosen by the selector.
public final class WebViewIntTask implements Runnable {
    public final int selector;
    public final WebView view;
    public final int value;

    /**
     * Here the view precedes the value, the reverse of the scroll-view tasks.
     */
    public WebViewIntTask(WebView webView, int value, int selector) {
        this.selector = selector;
        this.view = webView;
        this.value = value;
    }

    @Override
    public final void run() {
        // Selectors 0, 1 and 2 map to their own actions; any other goes to the default.
        int selector = this.selector;
        if (selector != 0) {
            if (selector != 1) {
                if (selector == 2) {
                    GestureUtils.webViewIntAction2(this.view, this.value);
                    return;
                }
                GestureUtils.webViewIntActionDefault(this.view, this.value);
                return;
            }
            GestureUtils.webViewIntAction1(this.view, this.value);
            return;
        }
        GestureUtils.webViewIntAction0(this.view, this.value);
    }
}
