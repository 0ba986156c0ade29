/*
 * Sets the progress bar back to 0 once its fade-out has finished.
 */
package com.netease.briritec.activity;

import android.animation.Animator;
import kotlin.jvm.internal.Intrinsics;
import android.animation.AnimatorListenerAdapter;

import com.netease.briritec.databinding.ActivityWebviewBinding;

public final class WebViewProgressResetListener extends AnimatorListenerAdapter {

    public final WebViewActivity activity;

    public WebViewProgressResetListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
        ActivityWebviewBinding viewBinding = this.activity.binding;
        if (viewBinding != null) {
            viewBinding.progressBar.setProgress(0);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }
}
