package com.netease.briritec.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.button.PSButton;
import com.ps.common.components.toolbar.PSToolbar;

/**
 * Holds one layout's views in final public fields; getRoot hands back rootView, the outer
 * ConstraintLayout.
 */
public final class ActivityStorageSpaceSettingBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final PSButton button;

    @NonNull
    public final PSToolbar toolbar;

    @NonNull
    public final TextView textView;

    /**
     * Nothing is validated here; NonNull does not reject null at runtime, so callers must pass
     * every view already resolved.
     */
    public ActivityStorageSpaceSettingBinding(@NonNull ConstraintLayout rootView, @NonNull PSButton button, @NonNull PSToolbar toolbar, @NonNull TextView textView) {
        this.rootView = rootView;
        this.button = button;
        this.toolbar = toolbar;
        this.textView = textView;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

}
