/*
 * Inflates layout_album_sort, a ScrollView holding one AlbumSortShapeableLinearLayout, and exposes
 * both. inflate without a parent delegates to the three-argument inflate, which inflates detached,
 * attaches on request and passes the root to bind. bind requires the sortLayout child.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.R;
import com.ps.library.shapeable.AlbumSortShapeableLinearLayout;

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

    @Override
    @NonNull
    public ScrollView getRoot() {
        return root;
    }

    @NonNull
    public static LayoutAlbumSortBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAlbumSortBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_album_sort, parent, false);
        // attachToParent true with a null parent makes addView throw NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAlbumSortBinding bind(@NonNull View rootView) {
        // With a single required child, no ID-tracking block is needed; the ID is used directly in
        // both the lookup and the error message.
        AlbumSortShapeableLinearLayout sortLayout = ViewBindings.findChildViewById(rootView, R.id.sortLayout);
        if (sortLayout == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.sortLayout)));
        }
        // Throws ClassCastException if the root is not a ScrollView.
        return new LayoutAlbumSortBinding((ScrollView) rootView, sortLayout);
    }
}
