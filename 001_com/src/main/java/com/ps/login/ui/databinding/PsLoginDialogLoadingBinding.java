package com.ps.login.ui.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.typography.PSTextView;

/**
 * A view binding for the ps_login_dialog_loading XML.
 */
public final class PsLoginDialogLoadingBinding implements ViewBinding {
  /**
   * Public as well, so callers may read it directly or through getRoot.
   */
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView loadingIcon;

  @NonNull
  public final PSTextView loadingText;

  public PsLoginDialogLoadingBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView loadingIcon, @NonNull PSTextView loadingText) {
    this.rootView = rootView;
    this.loadingIcon = loadingIcon;
    this.loadingText = loadingText;
  }

  /**
   * Returns the same object as the public rootView field.
   */
  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }
}
