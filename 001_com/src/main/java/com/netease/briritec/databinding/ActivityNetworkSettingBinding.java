package com.netease.briritec.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.toolbar.PSToolbar;

/**
 * Holds one layout's views in final public fields, so callers reach each view directly instead of
 * finding it by id.
 */
public final class ActivityNetworkSettingBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout settingsLayout;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final PSToolbar toolbar;

    /**
     * Arguments are stored unchecked; NonNull is only an annotation, so a null passed here
     * surfaces on first use.
     */
    public ActivityNetworkSettingBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout settingsLayout, @NonNull ImageView imageView, @NonNull PSToolbar toolbar) {
        this.rootView = rootView;
        this.settingsLayout = settingsLayout;
        this.imageView = imageView;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

}
