/*
 * Binds the landscape verification-code screen, ps_login_fragment_verification_code_landscape. It
 * has seven views under a FrameLayout root: the portrait set without the scroll view. bind finds
 * them in constructor-argument order, with codeEditText near the end, and returns a complete
 * binding or throws NullPointerException naming the first absent view.
 */
package com.ps.login.ui.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.ps.login.ui.R;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.View;
import android.view.LayoutInflater;

import com.ps.common.components.button.PSButton;
import com.ps.common.components.toolbar.PSToolbar;
import com.ps.common.components.typography.PSTextView;
import com.ps.login.ui.widget.VerityCodeEditText;

/**
 * A view binding for the ps_login_fragment_verification_code_landscape XML.
 */
public final class PsLoginFragmentVerificationCodeLandscapeBinding implements ViewBinding {
  /**
   * This field is private here and is reachable only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PSTextView titleText;

  @NonNull
  public final VerityCodeEditText codeEditText;

  @NonNull
  public final PSButton submitButton;

  @NonNull
  public final PSTextView hintText;

  @NonNull
  public final PSTextView resendButton;

  @NonNull
  public final PSToolbar toolbar;

  @NonNull
  public final PSTextView regainText;

  /**
   * As in portrait, codeEditText comes last; with no scroll view, toolbar is sixth.
   */
  public PsLoginFragmentVerificationCodeLandscapeBinding(@NonNull FrameLayout rootView,
      @NonNull PSTextView titleText, @NonNull PSButton submitButton,
      @NonNull PSTextView hintText, @NonNull PSTextView resendButton,
      @NonNull PSToolbar toolbar, @NonNull VerityCodeEditText codeEditText, @NonNull PSTextView regainText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.codeEditText = codeEditText;
    this.submitButton = submitButton;
    this.hintText = hintText;
    this.resendButton = resendButton;
    this.toolbar = toolbar;
    this.regainText = regainText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PsLoginFragmentVerificationCodeLandscapeBinding inflate(@NonNull LayoutInflater inflater) {
    // This no-parent form leaves the inflated view unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PsLoginFragmentVerificationCodeLandscapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach. addView attaches afterwards only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.ps_login_fragment_verification_code_landscape, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PsLoginFragmentVerificationCodeLandscapeBinding bind(@NonNull View rootView) {
    int id;
    // Order is titleText, submitButton, hintText, resendButton, toolbar, codeEditText, regainText.
    // id is set before each search, so a break names the first of these that is missing.
    missingId: {
      id = R.id.titleText;
      PSTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.submitButton;
      PSButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }
      id = R.id.hintText;
      PSTextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }
      id = R.id.resendButton;
      PSTextView resendButton = ViewBindings.findChildViewById(rootView, id);
      if (resendButton == null) {
        break missingId;
      }
      id = R.id.toolbar;
      PSToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // codeEditText is the sixth lookup. A view with this id that is not a VerityCodeEditText
      // throws ClassCastException at the assignment.
      id = R.id.codeEditText;
      VerityCodeEditText codeEditText = ViewBindings.findChildViewById(rootView, id);
      if (codeEditText == null) {
        break missingId;
      }
      id = R.id.regainText;
      PSTextView regainText = ViewBindings.findChildViewById(rootView, id);
      if (regainText == null) {
        break missingId;
      }

      // The arguments are in parameter order. The root must be a FrameLayout, or the cast throws
      // ClassCastException.
      return new PsLoginFragmentVerificationCodeLandscapeBinding((FrameLayout) rootView, titleText, submitButton, hintText, resendButton, toolbar, codeEditText, regainText);
    }
    // The failed id is resolved to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
