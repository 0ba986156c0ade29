/*
 * Inflates layout_edit_album_tip and keeps only its ConstraintLayout root; no child views are
 * looked up. The no-parent inflate calls the three-argument inflate, which inflates detached,
 * attaches on request and passes the root to bind for a null check and a cast.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.briritec.R;

public final class LayoutEditAlbumTipBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    public LayoutEditAlbumTipBinding(@NonNull ConstraintLayout root) {
        this.root = root;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static LayoutEditAlbumTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutEditAlbumTipBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_edit_album_tip, parent, false);
        // Requires a non-null parent when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutEditAlbumTipBinding bind(@NonNull View rootView) {
        // Fails with the message rootView on a null root; a root that is not a ConstraintLayout
        // throws ClassCastException at the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new LayoutEditAlbumTipBinding((ConstraintLayout) rootView);
    }
}
