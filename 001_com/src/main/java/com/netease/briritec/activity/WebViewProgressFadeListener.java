package com.netease.briritec.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import z3.WebviewBinding;

/**
 * When the progress animation ends, the bar fades to transparent and then resets. onLoadStarted
 * sets alpha back to 1 for the next load.
 */
public final class WebViewProgressFadeListener extends AnimatorListenerAdapter {

    public final WebViewActivity activity;

    public WebViewProgressFadeListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        K5.Intrinsics.f(animator, "animation");
        WebViewActivity webViewActivity = this.activity;
        WebviewBinding viewBinding = webViewActivity.binding;
        if (viewBinding != null) {
            viewBinding.progressBar.animate().alpha(0.0f).setListener(new WebViewProgressResetListener(webViewActivity)).start();
        } else {
            K5.Intrinsics.i("binding");
            throw null;
        }
    }
}
