package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ps.library.shapeable.ShapeableLinearLayout;

/**
 * Holds the section containers of the settings screen. The root and six sections are all
 * ConstraintLayout.
 */
public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout accountLayout;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final ConstraintLayout generalLayout;

  @NonNull
  public final ShapeableLinearLayout shapeableSection;

  @NonNull
  public final ConstraintLayout displayLayout;

  @NonNull
  public final ConstraintLayout playbackLayout;

  @NonNull
  public final ConstraintLayout networkLayout;

  @NonNull
  public final ConstraintLayout aboutLayout;

  /**
   * Seven of the nine parameters are ConstraintLayout, counting rootView. Swapping two of them
   * compiles and binds a field to the wrong section.
   */
  public ActivitySettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout accountLayout, @NonNull AppCompatImageButton backButton,
      @NonNull ConstraintLayout generalLayout,
      @NonNull ShapeableLinearLayout shapeableSection,
      @NonNull ConstraintLayout displayLayout,
      @NonNull ConstraintLayout playbackLayout,
      @NonNull ConstraintLayout networkLayout,
      @NonNull ConstraintLayout aboutLayout) {
    this.rootLayout = rootView;
    this.accountLayout = accountLayout;
    this.backButton = backButton;
    this.generalLayout = generalLayout;
    this.shapeableSection = shapeableSection;
    this.displayLayout = displayLayout;
    this.playbackLayout = playbackLayout;
    this.networkLayout = networkLayout;
    this.aboutLayout = aboutLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

}
