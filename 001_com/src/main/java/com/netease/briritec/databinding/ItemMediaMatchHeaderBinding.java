/*
 * Inflates item_media_match_header and collects its child views into one holder, failing at once
 * if the layout lacks any required ID. The two-argument inflate does the real work. The
 * one-argument form passes a null parent, and the three-argument form calls the two-argument form
 * and then optionally attaches the root. Lookups run in a fixed order and the first absent ID ends
 * the search, so the error message names that ID.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.imageview.ShapeableImageView;
import com.netease.briritec.R;
import com.ps.common.components.typography.PSTextView;
import com.ps.library.foreground.ForegroundShapeableConstraintLayout;
import com.ps.library.textview.CustomTextView;

/**
 * Fields are assigned once in the constructor and never change, so a binding stays tied to the one
 * view tree it was built from.
 */
public final class ItemMediaMatchHeaderBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final ForegroundShapeableConstraintLayout foregroundLayout;

    @NonNull
    public final Group group;

    @NonNull
    public final PSTextView primaryText;

    @NonNull
    public final PSTextView secondaryText;

    /**
     * Filled from the view with ID thumbnail, not from an ID named image.
     */
    @NonNull
    public final ShapeableImageView image;

    /**
     * Filled from the view with ID thumbnailText.
     */
    @NonNull
    public final CustomTextView customText;

    public ItemMediaMatchHeaderBinding(@NonNull ConstraintLayout root,
            @NonNull ForegroundShapeableConstraintLayout foregroundLayout, @NonNull Group group,
            @NonNull PSTextView primaryText, @NonNull PSTextView secondaryText, @NonNull ShapeableImageView image,
            @NonNull CustomTextView customText) {
        this.root = root;
        this.foregroundLayout = foregroundLayout;
        this.group = group;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.image = image;
        this.customText = customText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemMediaMatchHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout params; the three-argument
        // inflate attaches the root separately.
        View root = inflater.inflate(R.layout.item_media_match_header, parent, false);
        // id is set before each lookup, so when the block exits without returning it holds the
        // first missing ID. Example: if foregroundLayout and group are found but primaryText is
        // not, id equals R.id.primaryText when control reaches the error path.
        int id;
        missingId:
        {
            id = R.id.foregroundLayout;
            ForegroundShapeableConstraintLayout foregroundLayout = ViewBindings.findChildViewById(root, id);
            if (foregroundLayout != null) {
                id = R.id.group;
                Group group = ViewBindings.findChildViewById(root, id);
                if (group != null) {
                    id = R.id.primaryText;
                    PSTextView primaryText = ViewBindings.findChildViewById(root, id);
                    if (primaryText != null) {
                        id = R.id.secondaryText;
                        PSTextView secondaryText = ViewBindings.findChildViewById(root, id);
                        if (secondaryText != null) {
                            id = R.id.separator;
                            MaterialDivider separator = ViewBindings.findChildViewById(root, id);
                            if (separator != null) {
                                id = R.id.thumbnail;
                                ShapeableImageView thumbnail = ViewBindings.findChildViewById(root, id);
                                if (thumbnail != null) {
                                    id = R.id.thumbnailText;
                                    CustomTextView thumbnailText = ViewBindings.findChildViewById(root, id);
                                    if (thumbnailText != null) {
                                        id = R.id.titleText;
                                        PSTextView titleText = ViewBindings.findChildViewById(root, id);
                                        if (titleText != null) {
                                            // Reached only when all eight lookups succeed; the
                                            // cast assumes the layout's top element is a
                                            // ConstraintLayout and throws ClassCastException
                                            // otherwise.
                                            return new ItemMediaMatchHeaderBinding((ConstraintLayout) root, foregroundLayout,
                                                    group, primaryText, secondaryText, thumbnail, thumbnailText);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full package:type/entry name, which gives a readable message
        // instead of a raw integer.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

  @NonNull
  public static ItemMediaMatchHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null);
  }

  @NonNull
  public static ItemMediaMatchHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    ItemMediaMatchHeaderBinding binding = inflate(inflater, parent);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(binding.getRoot());
    }
    return binding;
  }
}
