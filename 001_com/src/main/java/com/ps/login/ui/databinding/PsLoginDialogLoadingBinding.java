/*
 * Binds the login loading dialog, ps_login_dialog_loading, to an icon and a text view under a
 * LinearLayoutCompat root. rootView is a public field, so callers can read it directly as well as
 * through getRoot.
 */
package com.ps.login.ui.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import com.ps.login.ui.R;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.View;
import android.view.LayoutInflater;

import com.ps.common.components.typography.PSTextView;

/**
 * A view binding for the ps_login_dialog_loading XML.
 */
public final class PsLoginDialogLoadingBinding implements ViewBinding {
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

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PsLoginDialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PsLoginDialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and is added to parent only when attachToParent is true. When
    // parent is null, the root receives no layout parameters from a parent.
    View root = inflater.inflate(R.layout.ps_login_dialog_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PsLoginDialogLoadingBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run loadingIcon first, then loadingText. If both are absent, the exception names
    // loadingIcon, because id still holds the first failed lookup.
    missingId: {
      id = R.id.loadingIcon;
      AppCompatImageView loadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (loadingIcon == null) {
        break missingId;
      }
      id = R.id.loadingText;
      PSTextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }
      return new PsLoginDialogLoadingBinding((LinearLayoutCompat) rootView, loadingIcon, loadingText);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
