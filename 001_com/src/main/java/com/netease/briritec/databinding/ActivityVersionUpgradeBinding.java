package com.netease.briritec.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.ps.common.components.button.PSButton;
import com.ps.common.components.typography.PSTextView;
import com.ps.library.shapeable.ShapeableConstraintLayout;

/**
 * Holds the views of the version upgrade screen. Its root is a FrameLayout kept in a private
 * field, so callers reach it only through getRoot().
 */
public final class ActivityVersionUpgradeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeableConstraintLayout shapeableLayout;

  @NonNull
  public final PSButton upgradeButton;

  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final PSTextView versionText;

  @NonNull
  public final PSTextView descText;

  /**
   * versionText and descText are both PSTextView and are matched by position, so swapping them
   * compiles and swaps the two texts.
   */
  public ActivityVersionUpgradeBinding(@NonNull FrameLayout rootView,
      @NonNull ShapeableConstraintLayout shapeableLayout, @NonNull PSButton upgradeButton,
      @NonNull LinearProgressIndicator progressBar, @NonNull PSTextView versionText,
      @NonNull PSTextView descText) {
    this.rootView = rootView;
    this.shapeableLayout = shapeableLayout;
    this.upgradeButton = upgradeButton;
    this.progressBar = progressBar;
    this.versionText = versionText;
    this.descText = descText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

}
