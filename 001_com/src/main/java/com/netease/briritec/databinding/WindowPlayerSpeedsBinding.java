/*
 * Keeps the view given to the constructor and returns it unchanged from getRoot, typed as a plain
 * View with no typed children.
 */
package com.netease.briritec.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds only its root view and declares no factory.
 */
public final class WindowPlayerSpeedsBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    public WindowPlayerSpeedsBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
