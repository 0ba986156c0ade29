package com.netease.briritec.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.button.PSButton;

/**
 * References for the login guide screen. The fields are public and final, so callers read them
 * directly instead of through getters.
 */
public final class ActivityLoginGuideBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final PSButton loginButton;

  @NonNull
  public final LinearLayout buttonRow;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final TextView fourthText;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImageView logoImage;

  /**
   * The four TextView parameters are interleaved with other types. Their position alone decides
   * which field gets which view.
   */
  public ActivityLoginGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull TextView firstText,
      @NonNull TextView secondText, @NonNull PSButton loginButton, @NonNull LinearLayout buttonRow,
      @NonNull TextView thirdText, @NonNull TextView fourthText, @NonNull FrameLayout frame,
      @NonNull ImageView logoImage) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.firstText = firstText;
    this.secondText = secondText;
    this.loginButton = loginButton;
    this.buttonRow = buttonRow;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.frame = frame;
    this.logoImage = logoImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
