package com.netease.briritec.databinding;

import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.typography.PSTextView;

/**
 * Holds the views of the video description screen. The constructor only assigns its arguments and
 * runs no checks.
 */
public final class ActivityVideoDescBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final PSTextView titleText;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView descText;

  @NonNull
  public final ConstraintLayout bottomLayout;

  /**
   * The root and bottomLayout are both ConstraintLayout, and the parameters are positional.
   * Passing them in swapped order compiles but makes getRoot() return the wrong view.
   */
  public ActivityVideoDescBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull ImageView coverImage,
      @NonNull PSTextView titleText, @NonNull ScrollView scrollView, @NonNull TextView descText,
      @NonNull ConstraintLayout bottomLayout) {
    this.rootLayout = rootView;
    this.backButton = backButton;
    this.coverImage = coverImage;
    this.titleText = titleText;
    this.scrollView = scrollView;
    this.descText = descText;
    this.bottomLayout = bottomLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

}
