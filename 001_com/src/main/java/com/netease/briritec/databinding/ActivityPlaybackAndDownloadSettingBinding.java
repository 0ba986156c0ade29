package com.netease.briritec.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.ps.library.shapeable.ShapeableLinearLayout;

/**
 * Settings screen binding with a NestedScrollView, a ShapeableLinearLayout list and layouts named
 * secondLayout to eighthLayout. There is no firstLayout field, so the layout names start at
 * second.
 */
public final class ActivityPlaybackAndDownloadSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout secondLayout;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final ConstraintLayout thirdLayout;

  @NonNull
  public final ConstraintLayout fourthLayout;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final ShapeableLinearLayout listLayout;

  @NonNull
  public final ConstraintLayout fifthLayout;

  @NonNull
  public final ImageView thirdIcon;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final ConstraintLayout sixthLayout;

  @NonNull
  public final ImageView fourthIcon;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ConstraintLayout seventhLayout;

  @NonNull
  public final ImageView fifthIcon;

  @NonNull
  public final ConstraintLayout eighthLayout;

  /**
   * The order does not follow the names: secondLayout comes before firstIcon, and backButton is
   * fourth. With eight ConstraintLayout, five ImageView and three TextView arguments, most swaps
   * still compile, so check each argument against its parameter name.
   */
  public ActivityPlaybackAndDownloadSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout secondLayout, @NonNull ImageView firstIcon,
      @NonNull AppCompatImageButton backButton, @NonNull ImageView secondIcon,
      @NonNull TextView firstText, @NonNull ConstraintLayout thirdLayout,
      @NonNull ConstraintLayout fourthLayout, @NonNull TextView secondText,
      @NonNull ShapeableLinearLayout listLayout, @NonNull ConstraintLayout fifthLayout,
      @NonNull ImageView thirdIcon, @NonNull TextView thirdText,
      @NonNull ConstraintLayout sixthLayout, @NonNull ImageView fourthIcon,
      @NonNull NestedScrollView scrollView, @NonNull ConstraintLayout seventhLayout,
      @NonNull ImageView fifthIcon, @NonNull ConstraintLayout eighthLayout) {
    this.rootView = rootView;
    this.secondLayout = secondLayout;
    this.firstIcon = firstIcon;
    this.backButton = backButton;
    this.secondIcon = secondIcon;
    this.firstText = firstText;
    this.thirdLayout = thirdLayout;
    this.fourthLayout = fourthLayout;
    this.secondText = secondText;
    this.listLayout = listLayout;
    this.fifthLayout = fifthLayout;
    this.thirdIcon = thirdIcon;
    this.thirdText = thirdText;
    this.sixthLayout = sixthLayout;
    this.fourthIcon = fourthIcon;
    this.scrollView = scrollView;
    this.seventhLayout = seventhLayout;
    this.fifthIcon = fifthIcon;
    this.eighthLayout = eighthLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
