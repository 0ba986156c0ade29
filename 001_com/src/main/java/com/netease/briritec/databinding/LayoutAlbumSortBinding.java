package com.netease.briritec.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ps.library.shapeable.AlbumSortShapeableLinearLayout;

/**
 * Binds a ScrollView root to the AlbumSortShapeableLinearLayout it holds; both are stored
 * unchecked.
 */
public final class LayoutAlbumSortBinding implements ViewBinding {

    @NonNull
    public final ScrollView root;

    @NonNull
    public final AlbumSortShapeableLinearLayout sortLayout;

    public LayoutAlbumSortBinding(@NonNull ScrollView root,
            @NonNull AlbumSortShapeableLinearLayout sortLayout) {
        this.root = root;
        this.sortLayout = sortLayout;
    }
}
