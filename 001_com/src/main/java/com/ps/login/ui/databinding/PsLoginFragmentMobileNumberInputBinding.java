/*
 * Binds the portrait mobile-number input screen, ps_login_fragment_mobile_number_input, under a
 * FrameLayout root. It holds seven views: a checkbox, agreement text, next button, clear icon, a
 * MobileNumberEditText input, a NestedScrollView and a toolbar. inflate builds the tree and passes
 * it to bind. bind returns a binding only when every view is found, and otherwise throws.
 */
package com.ps.login.ui.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import com.ps.login.ui.R;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.View;
import android.view.LayoutInflater;

import com.ps.common.components.button.PSButton;
import com.ps.common.components.checkbox.PSCheckBox;
import com.ps.common.components.toolbar.PSToolbar;
import com.ps.common.components.typography.PSTextView;
import com.ps.login.ui.widget.MobileNumberEditText;

/**
 * A view binding for the ps_login_fragment_mobile_number_input XML.
 */
public final class PsLoginFragmentMobileNumberInputBinding implements ViewBinding {
  /**
   * This field is private and is read through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PSCheckBox checkBox;

  @NonNull
  public final PSTextView agreementText;

  @NonNull
  public final PSButton nextButton;

  @NonNull
  public final AppCompatImageView clearIcon;

  /**
   * Declared as MobileNumberEditText, so a view of another type under this id makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final MobileNumberEditText mobileNumberInput;

  /**
   * This field exists only in portrait; the landscape input binding has no scroll view.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final PSToolbar toolbar;

  /**
   * Arguments follow field order: the root, checkBox, agreementText, nextButton, clearIcon,
   * mobileNumberInput, scrollView, toolbar.
   */
  public PsLoginFragmentMobileNumberInputBinding(@NonNull FrameLayout rootView,
      @NonNull PSCheckBox checkBox, @NonNull PSTextView agreementText,
      @NonNull PSButton nextButton, @NonNull AppCompatImageView clearIcon,
      @NonNull MobileNumberEditText mobileNumberInput, @NonNull NestedScrollView scrollView,
      @NonNull PSToolbar toolbar) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.agreementText = agreementText;
    this.nextButton = nextButton;
    this.clearIcon = clearIcon;
    this.mobileNumberInput = mobileNumberInput;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PsLoginFragmentMobileNumberInputBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the tree is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PsLoginFragmentMobileNumberInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching, while any parent still supplies the root's layout
    // parameters. addView attaches it only on request.
    View root = inflater.inflate(R.layout.ps_login_fragment_mobile_number_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PsLoginFragmentMobileNumberInputBinding bind(@NonNull View rootView) {
    int id;
    // id tracks each lookup, so a break leaves it at the first missing view. For example, a tree
    // without mobileNumberInput and toolbar reports mobileNumberInput.
    missingId: {
      id = R.id.checkBox;
      PSCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }
      id = R.id.agreementText;
      PSTextView agreementText = ViewBindings.findChildViewById(rootView, id);
      if (agreementText == null) {
        break missingId;
      }
      id = R.id.nextButton;
      PSButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }
      id = R.id.clearIcon;
      AppCompatImageView clearIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearIcon == null) {
        break missingId;
      }
      id = R.id.mobileNumberInput;
      // Lookups search only inside rootView's children. A matching view elsewhere in the window is
      // not found.
      MobileNumberEditText mobileNumberInput = ViewBindings.findChildViewById(rootView, id);
      if (mobileNumberInput == null) {
        break missingId;
      }
      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }
      id = R.id.toolbar;
      PSToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // A root that is not a FrameLayout throws ClassCastException at this cast.
      return new PsLoginFragmentMobileNumberInputBinding((FrameLayout) rootView, checkBox, agreementText, nextButton, clearIcon, mobileNumberInput, scrollView, toolbar);
    }
    // The missing id becomes a resource name for the message. An id outside these resources throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
