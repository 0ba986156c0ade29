/*
 * Binds the item_create_album_select layout to typed fields for its icon, divider and label.
 * inflate creates the tree detached, optionally adds it to the parent, then calls bind. bind finds
 * each child by id in that order and builds the binding only when all three exist. The first
 * missing child stops the search and is reported by resource name in a NullPointerException.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.divider.MaterialDivider;
import com.ps.common.components.typography.PSTextView;

public final class ItemCreateAlbumSelectBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final PSTextView label;

  public ItemCreateAlbumSelectBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull MaterialDivider divider, @NonNull PSTextView label) {
    this.rootView = rootView;
    this.icon = icon;
    this.divider = divider;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreateAlbumSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent and nothing attached, with the result coming from the
    // three-argument inflate.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreateAlbumSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Calling with attachToParent true and a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_create_album_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreateAlbumSelectBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so at the break it holds the child that was not found;
    // for example, if label is absent, icon and divider succeed and the message names label.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }
      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }
      id = R.id.label;
      PSTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }
      // The cast throws ClassCastException if the root view is not a ConstraintLayout.
      return new ItemCreateAlbumSelectBinding((ConstraintLayout) rootView, icon, divider, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
