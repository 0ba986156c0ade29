/*
 * Binds a subtitles window layout whose root is itself a RecyclerView, so getRoot and the
 * recyclerView field return the same view.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.netease.briritec.R;

public final class WindowSubtitlesBinding implements ViewBinding {
    @NonNull
    public final RecyclerView recyclerView;

    public WindowSubtitlesBinding(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return recyclerView;
    }

    @NonNull
    public static WindowSubtitlesBinding inflate(@NonNull LayoutInflater inflater) {
        // The layout is inflated with no parent, so the root gets no layout parameters from a
        // container and the caller must attach it; a root of another type fails the cast below.
        final View root = inflater.inflate(R.layout.window_subtitles, null, false);
        if (root == null) {
            throw new NullPointerException("rootView");
        }

        return new WindowSubtitlesBinding((RecyclerView) root);
    }
}
