package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds direct references to the general setting screen's views; every field is final, so a
 * binding always points at the views it was built with.
 */
public final class ActivityGeneralSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final ConstraintLayout firstLayout;

  @NonNull
  public final AppCompatImageView firstIcon;

  @NonNull
  public final ConstraintLayout secondLayout;

  @NonNull
  public final AppCompatImageView secondIcon;

  @NonNull
  public final ConstraintLayout thirdLayout;

  @NonNull
  public final AppCompatImageView thirdIcon;

  @NonNull
  public final ConstraintLayout fourthLayout;

  public ActivityGeneralSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull ConstraintLayout firstLayout,
      @NonNull AppCompatImageView firstIcon, @NonNull ConstraintLayout secondLayout,
      @NonNull AppCompatImageView secondIcon, @NonNull ConstraintLayout thirdLayout,
      @NonNull AppCompatImageView thirdIcon, @NonNull ConstraintLayout fourthLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.firstLayout = firstLayout;
    this.firstIcon = firstIcon;
    this.secondLayout = secondLayout;
    this.secondIcon = secondIcon;
    this.thirdLayout = thirdLayout;
    this.thirdIcon = thirdIcon;
    this.fourthLayout = fourthLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
