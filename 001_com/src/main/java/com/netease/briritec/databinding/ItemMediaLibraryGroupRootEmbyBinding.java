/*
 * Binds a cell made of a ShapeableImageView and a text view inside a ConstraintLayout root. Both
 * inflate overloads inflate detached, add to the parent only on request and call bind. bind looks
 * up the two children by id and throws naming whichever it cannot find first.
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

public final class ItemMediaLibraryGroupRootEmbyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView layout;

  @NonNull
  public final TextView text;

  public ItemMediaLibraryGroupRootEmbyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView layout, @NonNull TextView text) {
    this.rootView = rootView;
    this.layout = layout;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMediaLibraryGroupRootEmbyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMediaLibraryGroupRootEmbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so the returned view is the layout root that bind casts.
    View root = inflater.inflate(R.layout.item_media_library_group_root_emby, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMediaLibraryGroupRootEmbyBinding bind(@NonNull View rootView) {
    int id;
    // The image is looked up before the text, so if both are absent the message names the image's
    // id.
    missingId: {
      id = R.id.layout;
      ShapeableImageView layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }
      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }
      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemMediaLibraryGroupRootEmbyBinding((ConstraintLayout) rootView, layout, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
