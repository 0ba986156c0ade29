package com.netease.briritec.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.button.PSButton;
import com.ps.library.shapeable.ShapeableConstraintLayout;

/**
 * Final references to a dialog's views, set once by the constructor. The parameters are annotated
 * non-null, but the constructor does no null check of its own.
 */
public final class DialogChangelogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final PSButton button;

  @NonNull
  public final ShapeableConstraintLayout contentLayout;

  public DialogChangelogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeImage,
      @NonNull NestedScrollView scrollView, @NonNull PSButton button,
      @NonNull ShapeableConstraintLayout contentLayout) {
    this.rootView = rootView;
    this.closeImage = closeImage;
    this.scrollView = scrollView;
    this.button = button;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The root is rootView, not contentLayout, even though both are constraint layouts.
    return rootView;
  }
}
