package com.netease.briritec.databinding;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.netease.briritec.widget.LoadingView;
import com.ps.common.components.typography.PSTextView;
import com.ps.library.shapeable.ShapeableConstraintLayout;

/**
 * Holds the login devices screen's views: a loading view, a device list, an empty-state container
 * and a footer. Nothing here changes which of them is visible; callers decide that.
 */
public final class ActivityLoginDevicesSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final PSTextView titleText;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final ShapeableConstraintLayout cardLayout;

  @NonNull
  public final RecyclerView deviceList;

  @NonNull
  public final FrameLayout emptyContainer;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final PSTextView actionText;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final ConstraintLayout footerLayout;

  /**
   * Several arguments share a type: three TextView, two PSTextView and two ConstraintLayout. The
   * compiler cannot catch a swap between them, so the order must follow the parameter names.
   */
  public ActivityLoginDevicesSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView firstText, @NonNull PSTextView titleText,
      @NonNull AppCompatImageButton backButton, @NonNull LoadingView loadingView,
      @NonNull ShapeableConstraintLayout cardLayout, @NonNull RecyclerView deviceList,
      @NonNull FrameLayout emptyContainer, @NonNull TextView secondText,
      @NonNull AppCompatImageView iconView, @NonNull PSTextView actionText,
      @NonNull TextView thirdText, @NonNull ConstraintLayout footerLayout) {
    this.rootView = rootView;
    this.firstText = firstText;
    this.titleText = titleText;
    this.backButton = backButton;
    this.loadingView = loadingView;
    this.cardLayout = cardLayout;
    this.deviceList = deviceList;
    this.emptyContainer = emptyContainer;
    this.secondText = secondText;
    this.iconView = iconView;
    this.actionText = actionText;
    this.thirdText = thirdText;
    this.footerLayout = footerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
