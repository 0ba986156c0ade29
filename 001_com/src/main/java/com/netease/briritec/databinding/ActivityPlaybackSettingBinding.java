package com.netease.briritec.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.toolbar.PSToolbar;

/**
 * Holds final, non-null references to one inflated layout's views, each assigned once in the
 * constructor.
 */
public final class ActivityPlaybackSettingBinding implements ViewBinding {
  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ConstraintLayout firstRowLayout;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout secondRowLayout;

  @NonNull
  public final PSToolbar toolbar;

  @NonNull
  public final ConstraintLayout thirdRowLayout;

  @NonNull
  public final TextView titleText;

  /**
   * Parameter order differs from field order, and several parameters share a type (five
   * ConstraintLayouts, three ImageViews). A call with arguments in the wrong order still compiles
   * but binds the wrong views.
   */
  public ActivityPlaybackSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView arrowIcon,
      @NonNull ImageView backIcon, @NonNull TextView titleText,
      @NonNull ConstraintLayout firstRowLayout, @NonNull ConstraintLayout secondRowLayout,
      @NonNull ConstraintLayout thirdRowLayout, @NonNull ImageView rightIcon,
      @NonNull PSToolbar toolbar) {
    this.rootLayout = rootView;
    this.contentLayout = contentLayout;
    this.arrowIcon = arrowIcon;
    this.backIcon = backIcon;
    this.titleText = titleText;
    this.firstRowLayout = firstRowLayout;
    this.secondRowLayout = secondRowLayout;
    this.thirdRowLayout = thirdRowLayout;
    this.rightIcon = rightIcon;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // This is the rootView passed to the constructor.
    return rootLayout;
  }
}
