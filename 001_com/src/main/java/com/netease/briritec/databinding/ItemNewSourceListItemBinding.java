/*
 * Maps a view tree whose root is a ShapeableConstraintLayout onto named fields for its divider,
 * its icon and three text views. Only bind is provided, so the caller inflates the layout and
 * passes the root in. bind checks each required child in order and throws, naming the first one
 * that is absent.
 */
package com.netease.briritec.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.R;

import com.ps.common.components.typography.PSTextView;
import com.ps.library.shapeable.ShapeableConstraintLayout;

public final class ItemNewSourceListItemBinding implements ViewBinding {

    @NonNull
    public final ShapeableConstraintLayout root;

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final PSTextView titleText;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final AppCompatTextView detailText;

    public ItemNewSourceListItemBinding(@NonNull ShapeableConstraintLayout root, @NonNull View divider,
            @NonNull ImageView icon, @NonNull PSTextView titleText, @NonNull AppCompatTextView subtitleText,
            @NonNull AppCompatTextView detailText) {
        this.root = root;
        this.divider = divider;
        this.icon = icon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
    }

    @Override
    @NonNull
    public ShapeableConstraintLayout getRoot() {
        return root;
    }

    /**
     * rootView must already contain all five children; findChildViewById searches its descendants
     * and returns null when an ID is absent.
     */
    @NonNull
    public static ItemNewSourceListItemBinding bind(@NonNull View rootView) {
        // id is updated before each lookup, so breaking out leaves it on the missing child.
        // Example: if divider and icon exist but titleText does not, the exception message names
        // titleText.
        int id;
        missingId: {
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }
            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = R.id.titleText;
            PSTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.subtitleText;
            AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }
            id = R.id.detailText;
            AppCompatTextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }
            // Built only when all five lookups return non-null; the cast throws ClassCastException
            // if the root is not a ShapeableConstraintLayout.
            return new ItemNewSourceListItemBinding((ShapeableConstraintLayout) rootView, divider,
                    icon, titleText, subtitleText, detailText);
        }
        // Converts the numeric ID to its resource name for the message, then always throws.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
