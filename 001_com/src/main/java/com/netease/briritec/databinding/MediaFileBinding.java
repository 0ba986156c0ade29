/*
 * Plain holder for six views under a ConstraintLayout root plus an int, exposed as final fields
 * with getRoot for the ViewBinding contract. It has no inflate or bind of its own, so it performs
 * no ID lookups and raises no missing-view error. Whatever views the caller passes are kept
 * exactly as given.
 */
package com.netease.briritec.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.netease.briritec.widget.LoadingView;
import com.ps.common.components.typography.PSTextView;

/**
 * Views of the added-media-files screen (layout activity_mediafile). AddedMediaFileActivity looks
 * the views up itself and builds this holder.
 */
public final class MediaFileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final PSTextView barTitle;

  @NonNull
  public final FragmentContainerView fragment;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final FrameLayout titleBar;

  public final int variant;

  /**
   * The NonNull annotations only inform tools and callers; nothing here checks the arguments at
   * runtime, so a null view would be stored as is.
   */
  public MediaFileBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull PSTextView barTitle,
      @NonNull FragmentContainerView fragment, @NonNull RecyclerView itemList,
      @NonNull LoadingView loadingView, @NonNull FrameLayout titleBar, int variant) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.barTitle = barTitle;
    this.fragment = fragment;
    this.itemList = itemList;
    this.loadingView = loadingView;
    this.titleBar = titleBar;
    this.variant = variant;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
