package com.ps.login.ui.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.button.PSButton;
import com.ps.common.components.typography.PSTextView;

/**
 * A view binding for the ps_login_dialog_legal_docs XML.
 */
public final class PsLoginDialogLegalDocsBinding implements ViewBinding {
  /**
   * Private; reached only through getRoot, which returns LinearLayoutCompat rather than plain
   * View.
   */
  @NonNull
  private final androidx.appcompat.widget.LinearLayoutCompat rootView;

  @NonNull
  public final PSButton agreeButton;

  @NonNull
  public final PSTextView privacyPolicyText;

  @NonNull
  public final PSTextView userAgreementText;

  /**
   * Each reference is stored as given, in parameter order.
   */
  public PsLoginDialogLegalDocsBinding(
      @NonNull androidx.appcompat.widget.LinearLayoutCompat rootView,
      @NonNull PSButton agreeButton, @NonNull PSTextView privacyPolicyText,
      @NonNull PSTextView userAgreementText) {
    this.rootView = rootView;
    this.agreeButton = agreeButton;
    this.privacyPolicyText = privacyPolicyText;
    this.userAgreementText = userAgreementText;
  }

  /**
   * The narrower return type lets callers use the layout without a cast.
   */
  @Override
  @NonNull
  public androidx.appcompat.widget.LinearLayoutCompat getRoot() {
    return rootView;
  }
}
