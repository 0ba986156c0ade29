package com.netease.briritec.databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

public final class PopupCacheSizeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final NestedScrollView scrollView;

    /**
     * The FrameLayout argument is not stored. Only the content layout and the scroll view around
     * it are kept.
     */
    public PopupCacheSizeBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout contentLayout,
                                 @NonNull NestedScrollView scrollView) {
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
    }
}
