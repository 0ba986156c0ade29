package com.netease.briritec.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

/**
 * Root tile with an image and a text. The field named layout holds a ShapeableImageView.
 */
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
}
