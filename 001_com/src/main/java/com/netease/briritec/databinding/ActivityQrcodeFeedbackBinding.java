package com.netease.briritec.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.ps.library.shapeable.ShapeableConstraintLayout;

/**
 * Holds the views of the QR code feedback screen. The constructor assigns its arguments as given
 * and runs no checks.
 */
public final class ActivityQrcodeFeedbackBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final TextView titleText;

  /**
   * A ConstraintLayout Group changes the visibility of every view it references. Hiding this group
   * or footerGroup therefore hides views that have no field of their own here.
   */
  @NonNull
  public final Group contentGroup;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ShapeableConstraintLayout feedbackLayout;

  @NonNull
  public final Group footerGroup;

  @NonNull
  public final ConstraintLayout bottomLayout;

  /**
   * Both Group arguments share a type, so passing them in swapped order still compiles.
   */
  public ActivityQrcodeFeedbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull TextView titleText,
      @NonNull Group contentGroup, @NonNull ImageView iconImage,
      @NonNull ShapeableConstraintLayout feedbackLayout, @NonNull Group footerGroup,
      @NonNull ConstraintLayout bottomLayout) {
    this.rootLayout = rootView;
    this.backButton = backButton;
    this.titleText = titleText;
    this.contentGroup = contentGroup;
    this.iconImage = iconImage;
    this.feedbackLayout = feedbackLayout;
    this.footerGroup = footerGroup;
    this.bottomLayout = bottomLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

}
