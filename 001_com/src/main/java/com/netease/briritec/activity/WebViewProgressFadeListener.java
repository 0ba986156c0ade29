/*
 * Fades the WebViewActivity progress bar to transparent when its progress animator ends, then
 * hands off to WebViewProgressResetListener.
 */
package com.netease.briritec.activity;

import android.animation.Animator;
import kotlin.jvm.internal.Intrinsics;
import android.animation.AnimatorListenerAdapter;

import com.netease.briritec.databinding.ActivityWebviewBinding;

public final class WebViewProgressFadeListener extends AnimatorListenerAdapter {

    public final WebViewActivity activity;

    public WebViewProgressFadeListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
        WebViewActivity webViewActivity = this.activity;
        ActivityWebviewBinding viewBinding = webViewActivity.binding;
        if (viewBinding != null) {
            viewBinding.progressBar.animate().alpha(0.0f).setListener(new WebViewProgressResetListener(webViewActivity)).start();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }
}
