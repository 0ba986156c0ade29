/*
 * Binds a merge layout that holds a refresh icon. inflate adds the layout's children straight into
 * the given parent and then binds that parent, so the binding's root is the caller's own container
 * rather than a newly created view. bind searches for the icon by id anywhere under the view it is
 * given and throws a NullPointerException naming the id if none is found.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.R;

/**
 * Keeps only the refresh icon; the layout is a merge, so the root is the parent it was inflated
 * into.
 */
public final class MergeFileTreeRefreshHeaderBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView refreshIcon;

    public MergeFileTreeRefreshHeaderBinding(@NonNull View rootView, @NonNull ImageView refreshIcon) {
        this.rootView = rootView;
        this.refreshIcon = refreshIcon;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MergeFileTreeRefreshHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // A merge layout has no root of its own to return, so the children cannot be inflated
        // without a container to receive them.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.merge_file_tree_refresh_header, parent);
        return bind(parent);
    }

    @NonNull
    public static MergeFileTreeRefreshHeaderBinding bind(@NonNull View rootView) {
        int id = R.id.refreshIcon;
        ImageView refreshIcon = ViewBindings.findChildViewById(rootView, id);
        if (refreshIcon == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new MergeFileTreeRefreshHeaderBinding(rootView, refreshIcon);
    }
}
