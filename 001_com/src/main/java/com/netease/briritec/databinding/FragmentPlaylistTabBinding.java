/*
 * Inflates a layout holding one RecyclerView and binds it. The three-argument inflate builds the
 * binding first and attaches afterwards, so a lookup failure never leaves a root in parent.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentPlaylistTabBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView playlistList;

    public FragmentPlaylistTabBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView playlistList) {
        this.rootView = rootView;
        this.playlistList = playlistList;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPlaylistTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent must be non-null when attachToParent is true, since it is dereferenced to add the
        // root.
        FragmentPlaylistTabBinding binding = inflate(inflater, parent);
        if (attachToParent) {
            parent.addView(binding.getRoot());
        }
        return binding;
    }

    @NonNull
    public static FragmentPlaylistTabBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        // Inflating with attachToParent false lets parent supply only layout params.
        View root = inflater.inflate(2131492978, parent, false);
        int id = 2131296922;
        RecyclerView playlistList = ViewBindings.findChildViewById(root, id);
        // There is only one required child, so one check decides between the exception and the
        // return.
        if (playlistList == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }

        // The cast requires the layout's root element to be a ConstraintLayout, or it throws
        // ClassCastException.
        return new FragmentPlaylistTabBinding((ConstraintLayout) root, playlistList);
    }
}
