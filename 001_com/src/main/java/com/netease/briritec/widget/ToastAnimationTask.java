/*
 * Animates a toast view in or out, chosen by kind. Kind 0 slides the view down from one
 * view-height above its place while fading it in over 300 ms. Any other kind slides it up by its
 * height while fading it out over 200 ms, and a dismiss listener on the view is attached for the
 * end of that animation.
 */
package com.netease.briritec.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

public final class ToastAnimationTask implements Runnable {

    public final int kind;

    public final View view;

    public ToastAnimationTask(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        View view = this.view;
        switch (kind) {
            case 0:
                LantuToast lantuToast = LantuToast.INSTANCE;
                // The height is read when the task runs, so it is only meaningful after layout; at
                // height 0 only the fade shows. For example, a height of 48 starts the slide at
                // -48 px and ends it at 0.
                float height = ((TextView) view).getHeight();
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -height, 0.0f), ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f));
                animatorSet.setDuration(300L);
                animatorSet.start();
                break;
            default:
                LantuToast.INSTANCE.getClass();
                float height2 = view.getHeight();
                AnimatorSet animatorSet2 = new AnimatorSet();
                animatorSet2.playTogether(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0.0f, -height2), ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 0.0f));
                animatorSet2.setDuration(200L);
                // Only the exit animation gets a listener, so the entry animation simply leaves
                // the view in place.
                animatorSet2.addListener(new LantuToastDismissListener(view));
                animatorSet2.start();
                break;
        }
    }
}
