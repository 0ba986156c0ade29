/*
 * Binds the portrait verification-code screen, ps_login_fragment_verification_code. It has eight
 * views under a FrameLayout root: title, hint, resend and regain texts, a VerityCodeEditText, a
 * submit button, a NestedScrollView and a toolbar. bind looks them up in constructor-argument
 * order, not field order, and either returns the full binding or throws.
 */
package com.ps.login.ui.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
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
 * A view binding for the ps_login_fragment_verification_code XML.
 */
public final class PsLoginFragmentVerificationCodeBinding implements ViewBinding {
  /**
   * Unlike its landscape counterpart, rootView is public here, so it can be read directly as well
   * as through getRoot.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final PSTextView titleText;

  /**
   * The field is declared second, but it is looked up and passed seventh.
   */
  @NonNull
  public final VerityCodeEditText codeEditText;

  @NonNull
  public final PSButton submitButton;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final PSTextView hintText;

  @NonNull
  public final PSTextView resendButton;

  @NonNull
  public final PSToolbar toolbar;

  @NonNull
  public final PSTextView regainText;

  /**
   * codeEditText is the last argument although its field is declared second; callers must follow
   * parameter order.
   */
  public PsLoginFragmentVerificationCodeBinding(@NonNull FrameLayout rootView,
      @NonNull PSTextView titleText, @NonNull PSButton submitButton,
      @NonNull NestedScrollView scrollView, @NonNull PSTextView hintText,
      @NonNull PSTextView resendButton, @NonNull PSToolbar toolbar,
      @NonNull VerityCodeEditText codeEditText, @NonNull PSTextView regainText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.codeEditText = codeEditText;
    this.submitButton = submitButton;
    this.scrollView = scrollView;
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
  public static PsLoginFragmentVerificationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the tree is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PsLoginFragmentVerificationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. attachToParent only controls the addView that follows.
    View root = inflater.inflate(R.layout.ps_login_fragment_verification_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PsLoginFragmentVerificationCodeBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is titleText, submitButton, scrollView, hintText, resendButton, toolbar,
    // codeEditText, regainText. A break leaves id at the first missing view in that order. For
    // example, a layout lacking both toolbar and codeEditText reports toolbar.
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
      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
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
      // codeEditText is looked up after toolbar, so a tree missing both reports toolbar, not
      // codeEditText.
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

      // The arguments follow the constructor's parameter order. A root that is not a FrameLayout
      // throws ClassCastException at the cast.
      return new PsLoginFragmentVerificationCodeBinding((FrameLayout) rootView, titleText, submitButton, scrollView, hintText, resendButton, toolbar, codeEditText, regainText);
    }
    // The name comes from the root's resources. An id they do not contain throws
    // Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
