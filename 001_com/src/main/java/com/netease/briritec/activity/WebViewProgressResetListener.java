package com.netease.briritec.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import z3.WebviewBinding;

/**
 * Runs once the progress bar has faded out. It resets progress to 0 so the next load animates up
 * from empty.
 */
public final class WebViewProgressResetListener extends AnimatorListenerAdapter {

    public final WebViewActivity activity;

    public WebViewProgressResetListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        K5.Intrinsics.f(animator, "animation");
        WebviewBinding viewBinding = this.activity.binding;
        if (viewBinding != null) {
            viewBinding.progressBar.setProgress(0);
        } else {
            K5.Intrinsics.i("binding");
            throw null;
        }
    }
}
