package com.netease.briritec.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.briritec.widget.LoadingView;
import com.ps.common.components.typography.PSTextView;
import com.ps.library.recyclerView.RefreshRecyclerView;

/**
 * Holds the views of the recently played screen. emptyText, loadingView and listView are all kept
 * here, but nothing in this class decides which of them is shown.
 */
public final class ActivityRecentPlayedBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * This is an AppCompatImageView rather than a button, unlike the back controls on other screens.
   */
  @NonNull
  public final AppCompatImageView backIcon;

  @NonNull
  public final LinearLayout toolbarLayout;

  @NonNull
  public final PSTextView titleText;

  @NonNull
  public final PSTextView emptyText;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final View dividerView;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final RefreshRecyclerView listView;

  @NonNull
  public final PSTextView headerText;

  @NonNull
  public final FrameLayout containerFrame;

  /**
   * Three PSTextView parameters (titleText, emptyText, headerText) are matched by position, so
   * their order must follow the field they are meant for.
   */
  public ActivityRecentPlayedBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backIcon, @NonNull LinearLayout toolbarLayout,
      @NonNull PSTextView titleText, @NonNull PSTextView emptyText,
      @NonNull ConstraintLayout contentLayout, @NonNull View dividerView,
      @NonNull LoadingView loadingView, @NonNull RefreshRecyclerView listView,
      @NonNull PSTextView headerText, @NonNull FrameLayout containerFrame) {
    this.rootLayout = rootView;
    this.backIcon = backIcon;
    this.toolbarLayout = toolbarLayout;
    this.titleText = titleText;
    this.emptyText = emptyText;
    this.contentLayout = contentLayout;
    this.dividerView = dividerView;
    this.loadingView = loadingView;
    this.listView = listView;
    this.headerText = headerText;
    this.containerFrame = containerFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

}
