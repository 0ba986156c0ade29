/*
 * Binds item_customize_album_delete, whose root holds a checkable image, a cover image and two
 * text views. inflate produces the view tree without attaching it, adds it to the parent on
 * request, and passes it to bind. bind searches for checkbox, cover, title and subtitle in that
 * order and constructs the binding only when all four are present. Any absent child ends the
 * search with a NullPointerException naming that id.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.ps.common.components.typography.PSTextView;
import com.ps.library.checkable.CheckableImageView;

public final class ItemCustomizeAlbumDeleteBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckableImageView checkbox;

  @NonNull
  public final ShapeableImageView cover;

  @NonNull
  public final PSTextView title;

  @NonNull
  public final PSTextView subtitle;

  /**
   * Stores the given views as they are without checking that they belong to rootView; bind is the
   * path that finds them inside one inflated tree.
   */
  public ItemCustomizeAlbumDeleteBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckableImageView checkbox, @NonNull ShapeableImageView cover,
      @NonNull PSTextView title, @NonNull PSTextView subtitle) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.cover = cover;
    this.title = title;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomizeAlbumDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomizeAlbumDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with the parent so layout params can be produced, but with attach false, so the
    // root is not added until the check below.
    View root = inflater.inflate(R.layout.item_customize_album_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomizeAlbumDeleteBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so the error path after the block reports the child that failed.
    missingId: {
      id = R.id.checkbox;
      CheckableImageView checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }
      id = R.id.cover;
      ShapeableImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }
      id = R.id.title;
      PSTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      id = R.id.subtitle;
      PSTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }
      // The cast requires a ConstraintLayout root, or it throws ClassCastException.
      return new ItemCustomizeAlbumDeleteBinding((ConstraintLayout) rootView, checkbox, cover, title, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
