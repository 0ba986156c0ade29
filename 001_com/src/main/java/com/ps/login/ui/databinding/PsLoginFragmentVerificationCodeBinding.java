package com.ps.login.ui.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.button.PSButton;
import com.ps.common.components.toolbar.PSToolbar;
import com.ps.common.components.typography.PSTextView;
import com.ps.login.ui.widget.VerityCodeEditText;

/**
 * A view binding for the ps_login_fragment_verification_code XML.
 */
public final class PsLoginFragmentVerificationCodeBinding implements ViewBinding {
  /**
   * Public here, while the landscape binding keeps rootView private.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final PSTextView titleText;

  @NonNull
  public final VerityCodeEditText codeInput;

  @NonNull
  public final PSButton submitButton;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final PSTextView phoneText;

  @NonNull
  public final PSTextView resendText;

  @NonNull
  public final PSToolbar toolbar;

  /**
   * codeInput is the last argument although its field is declared second; callers must follow
   * parameter order.
   */
  public PsLoginFragmentVerificationCodeBinding(@NonNull FrameLayout rootView,
      @NonNull PSTextView titleText, @NonNull PSButton submitButton,
      @NonNull NestedScrollView scrollView, @NonNull PSTextView phoneText,
      @NonNull PSTextView resendText, @NonNull PSToolbar toolbar,
      @NonNull VerityCodeEditText codeInput) {
    // Assignments follow field order, not parameter order.
    this.rootView = rootView;
    this.titleText = titleText;
    this.codeInput = codeInput;
    this.submitButton = submitButton;
    this.scrollView = scrollView;
    this.phoneText = phoneText;
    this.resendText = resendText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
