package com.netease.briritec.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.ps.common.components.typography.PSTextView;

/**
 * Media tile references. qualityStatusTextView is a plain TextView, while title and infoTextView
 * use PSTextView.
 */
public final class ItemEmbyAlbumMediaBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView poster;

  @NonNull
  public final PSTextView title;

  @NonNull
  public final PSTextView infoTextView;

  @NonNull
  public final TextView qualityStatusTextView;

  /**
   * Views are stored as passed, with no null checks despite the NonNull annotations.
   */
  public ItemEmbyAlbumMediaBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView poster, @NonNull PSTextView title,
      @NonNull PSTextView infoTextView, @NonNull TextView qualityStatusTextView) {
    this.rootView = rootView;
    this.poster = poster;
    this.title = title;
    this.infoTextView = infoTextView;
    this.qualityStatusTextView = qualityStatusTextView;
  }
}
