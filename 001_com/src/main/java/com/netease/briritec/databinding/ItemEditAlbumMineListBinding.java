package com.netease.briritec.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * check is an AppCompatImageView, separate from the plain ImageView cover.
 */
public final class ItemEditAlbumMineListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView title;

  @NonNull
  public final AppCompatImageView check;

  @NonNull
  public final TextView count;

  /**
   * title and count are both TextView; passing them in the wrong order compiles and puts each text
   * in the other's view.
   */
  public ItemEditAlbumMineListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cover, @NonNull TextView title, @NonNull AppCompatImageView check,
      @NonNull TextView count) {
    this.rootView = rootView;
    this.cover = cover;
    this.title = title;
    this.check = check;
    this.count = count;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
