/*
 * Binds six child views of R.layout.activity_contact plus its ConstraintLayout root. The
 * one-argument inflate delegates to the three-argument form, which inflates and then calls bind.
 * bind finds backButton, submitButton, messageText, titleText, loadingView and contentLayout in
 * that order and throws at the first one that is absent. Otherwise it builds a binding whose final
 * fields all point into that tree.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.briritec.widget.LoadingView;
import com.ps.common.components.button.PSButton;
import com.ps.common.components.typography.PSTextView;

public final class ActivityContactBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final PSButton submitButton;

  @NonNull
  public final PSTextView messageText;

  @NonNull
  public final PSTextView titleText;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Stores the views without checks; bind is the path that ensures each argument exists under the
   * root.
   */
  public ActivityContactBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull PSButton submitButton,
      @NonNull PSTextView messageText, @NonNull PSTextView titleText,
      @NonNull LoadingView loadingView, @NonNull ConstraintLayout contentLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.submitButton = submitButton;
    this.messageText = messageText;
    this.titleText = titleText;
    this.loadingView = loadingView;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is returned detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the new root rather than the parent; attaching
    // happens by hand below. A true attachToParent needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.activity_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactBinding bind(@NonNull View rootView) {
    // id is overwritten before each lookup, so after a break it holds the ID that could not be
    // found.
    int id;
    // The labeled block is left at the first null result. For example, a layout missing only
    // messageText gets past backButton and submitButton, then fails with messageText's resource
    // name.
    missingId: {
      id = R.id.backButton;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) break missingId;
      id = R.id.submitButton;
      PSButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) break missingId;
      id = R.id.messageText;
      PSTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) break missingId;
      id = R.id.titleText;
      PSTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) break missingId;
      id = R.id.loadingView;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) break missingId;
      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) break missingId;
      // The cast requires the root itself to be a ConstraintLayout.
      return new ActivityContactBinding((ConstraintLayout) rootView, backButton, submitButton, messageText, titleText, loadingView, contentLayout);
    }
    // Only reached by a break; the resource name makes the message readable instead of a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
