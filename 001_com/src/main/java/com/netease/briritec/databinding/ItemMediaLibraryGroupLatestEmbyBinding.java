/*
 * Binds a row with a ShapeableImageView and three text views for progress, subtitle and title.
 * inflate creates the layout detached, attaches it if asked and passes it to bind. bind finds the
 * four children by id and either builds the binding or throws naming the first missing id.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

public final class ItemMediaLibraryGroupLatestEmbyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A ShapeableImageView, found under the id of the same name.
   */
  @NonNull
  public final ShapeableImageView layout;

  @NonNull
  public final TextView progress;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  public ItemMediaLibraryGroupLatestEmbyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView layout, @NonNull TextView progress,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.layout = layout;
    this.progress = progress;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMediaLibraryGroupLatestEmbyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMediaLibraryGroupLatestEmbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout root for bind to cast.
    View root = inflater.inflate(R.layout.item_media_library_group_latest_emby, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMediaLibraryGroupLatestEmbyBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run layout, progress, subtitle, title. For example, if subtitle is missing, the
    // first two were found and the message names subtitle's id.
    missingId: {
      id = R.id.layout;
      ShapeableImageView layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }
      id = R.id.progress;
      TextView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemMediaLibraryGroupLatestEmbyBinding((ConstraintLayout) rootView, layout, progress, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
