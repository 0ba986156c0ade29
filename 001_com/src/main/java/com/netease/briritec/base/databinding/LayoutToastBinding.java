/*
 * A view binding for a toast layout that holds no views; its getRoot returns null, so callers get
 * no root view from it.
 */
package com.netease.briritec.base.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutToastBinding implements ViewBinding {

    public LayoutToastBinding() {
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return null;
    }
}
