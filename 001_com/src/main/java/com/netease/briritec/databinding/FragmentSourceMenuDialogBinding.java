package com.netease.briritec.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ps.library.shapeable.ShapeableLinearLayout;

/**
 * Holds seven labels and five dividers. The sixth and seventh labels have no divider field of
 * their own.
 */
public final class FragmentSourceMenuDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView fifthLabel;

  @NonNull
  public final View fifthDivider;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final View firstDivider;

  @NonNull
  public final TextView fourthLabel;

  @NonNull
  public final View fourthDivider;

  @NonNull
  public final TextView seventhLabel;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final View secondDivider;

  @NonNull
  public final TextView sixthLabel;

  @NonNull
  public final TextView thirdLabel;

  @NonNull
  public final View thirdDivider;

  /**
   * Labels and dividers arrive out of numeric order: the third to fifth labels come before the
   * third divider. With thirteen TextView and View arguments, a misplaced one compiles and binds
   * the wrong view.
   */
  public FragmentSourceMenuDialogBinding(@NonNull ShapeableLinearLayout rootView,
      @NonNull TextView firstLabel, @NonNull View firstDivider, @NonNull TextView secondLabel,
      @NonNull View secondDivider, @NonNull TextView thirdLabel, @NonNull TextView fourthLabel,
      @NonNull TextView fifthLabel, @NonNull View thirdDivider, @NonNull View fourthDivider,
      @NonNull LinearLayout container, @NonNull TextView sixthLabel, @NonNull View fifthDivider,
      @NonNull TextView seventhLabel) {
    this.firstLabel = firstLabel;
    this.firstDivider = firstDivider;
    this.secondLabel = secondLabel;
    this.secondDivider = secondDivider;
    this.thirdLabel = thirdLabel;
    this.fourthLabel = fourthLabel;
    this.fifthLabel = fifthLabel;
    this.thirdDivider = thirdDivider;
    this.fourthDivider = fourthDivider;
    this.container = container;
    this.sixthLabel = sixthLabel;
    this.fifthDivider = fifthDivider;
    this.seventhLabel = seventhLabel;
  }
}
