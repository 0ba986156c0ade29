package com.telvetia.viewcmd;

import android.webkit.WebView;

// Runs one of the WebView gesture actions without arguments, chosen by the selector.
public final class WebViewTask
implements Runnable {
    public final int selector;
    public final WebView view;

    public WebViewTask(WebView webView, int selector) {
        this.selector = selector;
        this.view = webView;
    }

    @Override
    public final void run() {
        // Only selector 0 is special. Any nonzero value, negative too, runs webViewActionDefault.
        int selector = this.selector;
        if (selector != 0) {
            GestureUtils.webViewActionDefault(this.view);
            return;
        }
        GestureUtils.webViewAction0(this.view);
    }
}
