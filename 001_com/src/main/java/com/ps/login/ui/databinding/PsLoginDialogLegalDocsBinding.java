/*
 * Binds the legal-documents dialog layout to an agree button and two text views, the
 * privacy-policy text and the user-agreement text, under a LinearLayoutCompat root. inflate builds
 * the tree and then passes it to bind. bind either returns a binding with every field set or
 * throws; it never leaves a field null.
 */
package com.ps.login.ui.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import com.ps.login.ui.R;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.View;
import android.view.LayoutInflater;

import com.ps.common.components.button.PSButton;
import com.ps.common.components.typography.PSTextView;

/**
 * A view binding for the ps_login_dialog_legal_docs XML.
 */
public final class PsLoginDialogLegalDocsBinding implements ViewBinding {
  @NonNull
  private final androidx.appcompat.widget.LinearLayoutCompat rootView;

  @NonNull
  public final PSButton agreeButton;

  @NonNull
  public final PSTextView privacyPolicyText;

  @NonNull
  public final PSTextView userAgreementText;

  public PsLoginDialogLegalDocsBinding(
      @NonNull androidx.appcompat.widget.LinearLayoutCompat rootView,
      @NonNull PSButton agreeButton, @NonNull PSTextView privacyPolicyText,
      @NonNull PSTextView userAgreementText) {
    this.rootView = rootView;
    this.agreeButton = agreeButton;
    this.privacyPolicyText = privacyPolicyText;
    this.userAgreementText = userAgreementText;
  }

  @Override
  @NonNull
  public androidx.appcompat.widget.LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PsLoginDialogLegalDocsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the tree stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PsLoginDialogLegalDocsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false still lets parent supply the root's layout parameters without attaching. When
    // attachment is requested, the explicit addView does it.
    View root = inflater.inflate(R.layout.ps_login_dialog_legal_docs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PsLoginDialogLegalDocsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching. Breaking out of the labeled block therefore
    // leaves id at the first view that was not found, and that id is named in the exception. Only
    // the root's children are searched, not the root itself.
    missingId: {
      id = R.id.agreeButton;
      PSButton agreeButton = ViewBindings.findChildViewById(rootView, id);
      if (agreeButton == null) {
        break missingId;
      }
      id = R.id.privacyPolicyText;
      PSTextView privacyPolicyText = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyText == null) {
        break missingId;
      }
      id = R.id.userAgreementText;
      PSTextView userAgreementText = ViewBindings.findChildViewById(rootView, id);
      if (userAgreementText == null) {
        break missingId;
      }
      // The cast throws ClassCastException if the layout root is not a LinearLayoutCompat.
      return new PsLoginDialogLegalDocsBinding((androidx.appcompat.widget.LinearLayoutCompat) rootView, agreeButton, privacyPolicyText, userAgreementText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
