package com.netease.briritec.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.button.PSButton;

/**
 * Unlike most bindings here, the root is a LinearLayout, and getRoot returns that type.
 */
public final class ActivityM115LoginBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final PSButton loginButton;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ConstraintLayout bottomLayout;

  /**
   * There are two ConstraintLayout and two TextView parameters. The content and bottom layouts
   * must not be swapped, because the compiler accepts either order.
   */
  public ActivityM115LoginBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton backButton,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView titleText,
      @NonNull PSButton loginButton, @NonNull ImageView logoImage, @NonNull TextView hintText,
      @NonNull ConstraintLayout bottomLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.loginButton = loginButton;
    this.logoImage = logoImage;
    this.hintText = hintText;
    this.bottomLayout = bottomLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
