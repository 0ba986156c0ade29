/*
 * Packs a WebView, two int arguments and a selector into a Runnable so a GestureUtils call taking
 * both ints can be deferred.
 */
package com.telvetia.viewcmd;

import android.webkit.WebView;

// Runs one of the WebView gesture actions taking two values, chosen by the selector.
public final class WebViewIntPairTask
implements Runnable {
    public final int selector;
    public final WebView view;
    public final int value;
    public final int secondValue;

    public WebViewIntPairTask(WebView webView, int value, int secondValue, int selector) {
        this.selector = selector;
        this.view = webView;
        this.value = value;
        this.secondValue = secondValue;
    }

    @Override
    public final void run() {
        // Only selector 0 has its own action; any nonzero value takes the default path.
        int selector = this.selector;
        if (selector != 0) {
            GestureUtils.webViewIntPairActionDefault(this.view, this.value, this.secondValue);
            return;
        }
        GestureUtils.webViewIntPairAction0(this.view, this.value, this.secondValue);
    }
}
