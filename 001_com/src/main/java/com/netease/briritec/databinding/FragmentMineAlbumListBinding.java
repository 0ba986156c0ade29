package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentMineAlbumListBinding implements ViewBinding {
    @NonNull
    public final RecyclerView albumList;

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Binds only the root and the album list; no adapter or layout manager is set here.
     */
    public FragmentMineAlbumListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView albumList) {
        this.rootView = rootView;
        this.albumList = albumList;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
