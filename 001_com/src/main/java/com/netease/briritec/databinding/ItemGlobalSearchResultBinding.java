/*
 * Inflates a search result row and binds its info text, info layout, badge, name and poster views.
 * The two-argument inflate does the work: it looks up six children by id, keeps five as fields and
 * fails on the first missing one. The one-argument form passes a null parent. The three-argument
 * form delegates and attaches the root afterwards if asked.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.ps.common.components.typography.PSTextView;

public final class ItemGlobalSearchResultBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final PSTextView infoTextView;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final AppCompatTextView badgeTextView;

  @NonNull
  public final PSTextView nameTextView;

  @NonNull
  public final ShapeableImageView posterImageView;

  public ItemGlobalSearchResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull PSTextView infoTextView, @NonNull LinearLayout infoLayout,
      @NonNull AppCompatTextView badgeTextView, @NonNull PSTextView nameTextView,
      @NonNull ShapeableImageView posterImageView) {
    this.rootView = rootView;
    this.infoTextView = infoTextView;
    this.infoLayout = infoLayout;
    this.badgeTextView = badgeTextView;
    this.nameTextView = nameTextView;
    this.posterImageView = posterImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGlobalSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot false returns the inflated root itself, which the lookups below search under
    // and the constructor casts.
    View root = inflater.inflate(2131493036, parent, false);
    int id;
    // id is assigned before every lookup, so a break leaves it on the view that was not found. For
    // example, if the poster lookup fails, the four views before it were found and the message
    // names the poster's id.
    missingId: {
      id = 2131296732;
      PSTextView infoTextView = ViewBindings.findChildViewById(root, id);
      if (infoTextView == null) {
        break missingId;
      }

      id = 2131296852;
      LinearLayout infoLayout = ViewBindings.findChildViewById(root, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = 2131296989;
      AppCompatTextView badgeTextView = ViewBindings.findChildViewById(root, id);
      if (badgeTextView == null) {
        break missingId;
      }

      id = 2131297056;
      PSTextView nameTextView = ViewBindings.findChildViewById(root, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = 2131297192;
      ShapeableImageView posterImageView = ViewBindings.findChildViewById(root, id);
      if (posterImageView == null) {
        break missingId;
      }

      // Required in the layout, but not kept as a field
      id = 2131297558;
      TextView labelTextView = ViewBindings.findChildViewById(root, id);
      if (labelTextView == null) {
        break missingId;
      }

      // Only reached when all six lookups succeed. The cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new ItemGlobalSearchResultBinding((ConstraintLayout) root, infoTextView, infoLayout,
          badgeTextView, nameTextView, posterImageView);
    }
    // getResourceName renders the missing id as package:type/entry for the message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemGlobalSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null);
  }

  @NonNull
  public static ItemGlobalSearchResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    ItemGlobalSearchResultBinding binding = inflate(inflater, parent);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(binding.getRoot());
    }
    return binding;
  }
}
