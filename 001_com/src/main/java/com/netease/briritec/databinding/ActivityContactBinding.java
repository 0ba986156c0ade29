package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.briritec.widget.LoadingView;
import com.ps.common.components.button.PSButton;
import com.ps.common.components.typography.PSTextView;

/**
 * Binding for the contact screen. It holds references only and does no inflation or lookup itself.
 */
public final class ActivityContactBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final PSButton submitButton;

  @NonNull
  public final PSTextView messageText;

  @NonNull
  public final PSTextView titleText;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Parameters map to fields in order. The two PSTextView arguments, messageText then titleText,
   * can be swapped without a compile error.
   */
  public ActivityContactBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull PSButton submitButton,
      @NonNull PSTextView messageText, @NonNull PSTextView titleText,
      @NonNull LoadingView loadingView, @NonNull ConstraintLayout contentLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.submitButton = submitButton;
    this.messageText = messageText;
    this.titleText = titleText;
    this.loadingView = loadingView;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
