package com.netease.briritec.databinding;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.briritec.widget.LoadingView;
import com.ps.library.recyclerView.RefreshRecyclerView;

/**
 * Holds the Emby album list views as references only.
 */
public final class ActivityEmbyAlbumListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView coverImage;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final RefreshRecyclerView recyclerView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Arguments map to fields by position. subtitleText comes before titleText, and both are
   * TextView, so swapping them compiles but wires the wrong view.
   */
  public ActivityEmbyAlbumListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView coverImage, @NonNull AppCompatImageButton backButton,
      @NonNull RefreshRecyclerView recyclerView, @NonNull FrameLayout container,
      @NonNull LoadingView loadingView, @NonNull TextView subtitleText,
      @NonNull TextView titleText, @NonNull ConstraintLayout contentLayout) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.backButton = backButton;
    this.recyclerView = recyclerView;
    this.container = container;
    this.loadingView = loadingView;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
