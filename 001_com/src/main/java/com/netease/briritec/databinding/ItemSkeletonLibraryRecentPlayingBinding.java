/*
 * The caller passes in an already inflated root, since no inflate or bind exists here, and getRoot
 * hands that same view back.
 */
package com.netease.briritec.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Declares ViewBinding and holds only its root view.
 */
public final class ItemSkeletonLibraryRecentPlayingBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    public ItemSkeletonLibraryRecentPlayingBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
