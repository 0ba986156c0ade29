package com.netease.briritec.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.ps.library.shapeable.ShapeableConstraintLayout;

/**
 * Binding for a download list row. Its root is a ShapeableConstraintLayout, distinct from the
 * ConstraintLayout held in content, and divider is a plain View.
 */
public final class ItemDetailDownloadListBinding implements ViewBinding {
  @NonNull
  public final ShapeableConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView title;

  @NonNull
  public final ShapeableImageView cover;

  @NonNull
  public final TextView size;

  @NonNull
  public final TextView status;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final TextView speed;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView count;

  /**
   * Thirteen views in a fixed order; six are TextView (title, size, status, speed, time, count),
   * so mixing up their positions compiles silently and binds text to the wrong view.
   */
  public ItemDetailDownloadListBinding(@NonNull ShapeableConstraintLayout rootView,
      @NonNull ImageView icon, @NonNull View divider, @NonNull FrameLayout container,
      @NonNull TextView title, @NonNull ShapeableImageView cover, @NonNull TextView size,
      @NonNull TextView status, @NonNull LinearProgressIndicator progress,
      @NonNull ConstraintLayout content, @NonNull TextView speed, @NonNull TextView time,
      @NonNull TextView count) {
    this.rootView = rootView;
    this.icon = icon;
    this.divider = divider;
    this.container = container;
    this.title = title;
    this.cover = cover;
    this.size = size;
    this.status = status;
    this.progress = progress;
    this.content = content;
    this.speed = speed;
    this.time = time;
    this.count = count;
  }

  @Override
  @NonNull
  public ShapeableConstraintLayout getRoot() {
    return rootView;
  }
}
