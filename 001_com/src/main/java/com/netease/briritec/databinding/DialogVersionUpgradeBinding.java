package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.typography.PSTextView;
import com.ps.library.shapeable.ShapeableLinearLayout;

public final class DialogVersionUpgradeBinding implements ViewBinding {
  @NonNull
  public final PSTextView titleText;

  @NonNull
  public final PSTextView versionText;

  @NonNull
  public final PSTextView contentText;

  @NonNull
  public final PSTextView confirmText;

  /**
   * All four text parameters are PSTextView, so their order must stay title, version, content,
   * confirm; a swap compiles without error.
   */
  public DialogVersionUpgradeBinding(@NonNull ShapeableLinearLayout rootView,
      @NonNull PSTextView titleText, @NonNull PSTextView versionText,
      @NonNull PSTextView contentText, @NonNull PSTextView confirmText) {
    this.titleText = titleText;
    this.versionText = versionText;
    this.contentText = contentText;
    this.confirmText = confirmText;
  }
}
