package com.netease.briritec.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

/**
 * Latest item tile. Despite their names, layout is a ShapeableImageView and progress is a
 * TextView, not a progress bar.
 */
public final class ItemMediaLibraryGroupLatestEmbyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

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
}
