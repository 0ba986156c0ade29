package com.netease.briritec.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ps.library.shapeable.ShapeableLinearLayout;

/**
 * Tooltip binding: a FrameLayout root holding one shapeable linear layout, both fixed at
 * construction.
 */
public final class LayoutTooltipBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ShapeableLinearLayout shapeableLayout;

    public LayoutTooltipBinding(@NonNull FrameLayout rootView,
                                @NonNull ShapeableLinearLayout shapeableLayout) {
        this.rootView = rootView;
        this.shapeableLayout = shapeableLayout;
    }

}
