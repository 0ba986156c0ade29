/*
 * Inflates item_playlist and exposes its ConstraintLayout root, a cover image and a title text.
 * The two-argument inflate does the inflation and the lookups, and the three-argument inflate
 * wraps it and adds the root to the parent when asked. There is no bind method, so this binding
 * can only be made by inflating or through the constructor.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.R;

public final class ItemPlaylistBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView coverImage;

    /**
     * Filled from the view with ID playlistTitle.
     */
    @NonNull
    public final TextView titleText;

    public ItemPlaylistBinding(@NonNull ConstraintLayout root, @NonNull ImageView coverImage,
            @NonNull TextView titleText) {
        this.root = root;
        this.coverImage = coverImage;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemPlaylistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        ItemPlaylistBinding binding = inflate(inflater, parent);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true; otherwise addView throws
            // NullPointerException.
            parent.addView(binding.getRoot());
        }
        return binding;
    }

    @NonNull
    public static ItemPlaylistBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_playlist, parent, false);
        // The nested checks fall through to the error path on the first null, and id then holds
        // that child's ID. For example, it holds R.id.playlistTitle if only the cover image was
        // found.
        int id;
        missingId:
        {
            id = R.id.coverImage;
            ImageView coverImage = ViewBindings.findChildViewById(root, id);
            if (coverImage != null) {
                id = R.id.playlistTitle;
                TextView titleText = ViewBindings.findChildViewById(root, id);
                if (titleText != null) {
                    return new ItemPlaylistBinding((ConstraintLayout) root, coverImage, titleText);
                }
            }
        }
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
