package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds only the ConstraintLayout root, stored as given.
 */
public final class LayoutEditAlbumTipBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    public LayoutEditAlbumTipBinding(@NonNull ConstraintLayout root) {
        this.root = root;
    }
}
