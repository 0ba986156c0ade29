package com.ps.login.ui.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.button.PSButton;
import com.ps.common.components.toolbar.PSToolbar;
import com.ps.common.components.typography.PSTextView;
import com.ps.login.ui.widget.VerityCodeEditText;

/**
 * A view binding for the ps_login_fragment_verification_code_landscape XML.
 */
public final class PsLoginFragmentVerificationCodeLandscapeBinding implements ViewBinding {
  /**
   * Private, and no scrollView field, unlike the portrait binding.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PSTextView titleText;

  @NonNull
  public final VerityCodeEditText codeInput;

  @NonNull
  public final PSButton submitButton;

  @NonNull
  public final PSTextView phoneText;

  @NonNull
  public final PSTextView resendText;

  @NonNull
  public final PSToolbar toolbar;

  /**
   * As in portrait, codeInput comes last; with no scroll view, toolbar is sixth.
   */
  public PsLoginFragmentVerificationCodeLandscapeBinding(@NonNull FrameLayout rootView,
      @NonNull PSTextView titleText, @NonNull PSButton submitButton,
      @NonNull PSTextView phoneText, @NonNull PSTextView resendText,
      @NonNull PSToolbar toolbar, @NonNull VerityCodeEditText codeInput) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.codeInput = codeInput;
    this.submitButton = submitButton;
    this.phoneText = phoneText;
    this.resendText = resendText;
    this.toolbar = toolbar;
  }

  /**
   * Returns FrameLayout so call sites need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
