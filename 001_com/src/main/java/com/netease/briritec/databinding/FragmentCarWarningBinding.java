package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.button.PSButton;

public final class FragmentCarWarningBinding implements ViewBinding {
  @NonNull
  public final PSButton closeButton;

  /**
   * A CheckedTextView does not toggle its checked state on click; a click listener must call
   * toggle or setChecked.
   */
  @NonNull
  public final AppCompatCheckedTextView dontRemindCheck;

  @NonNull
  public final PSButton confirmButton;

  public FragmentCarWarningBinding(@NonNull ConstraintLayout rootView,
      @NonNull PSButton closeButton, @NonNull AppCompatCheckedTextView dontRemindCheck,
      @NonNull PSButton confirmButton) {
    this.closeButton = closeButton;
    this.dontRemindCheck = dontRemindCheck;
    this.confirmButton = confirmButton;
  }
}
