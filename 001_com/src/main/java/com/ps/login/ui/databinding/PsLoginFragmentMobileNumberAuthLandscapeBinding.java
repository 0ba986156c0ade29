/*
 * Binds the landscape authorization screen, ps_login_fragment_mobile_number_auth_landscape, to
 * eight views under a FrameLayout root. Field names and lookup order match the portrait binding.
 * The one difference is that avatarImage is declared as ShapeableImageView, so code serving both
 * orientations handles two declared avatar types. Both inflate forms end in bind, which returns a
 * complete binding or throws.
 */
package com.ps.login.ui.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import com.ps.login.ui.R;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.View;
import android.view.LayoutInflater;

import com.google.android.material.imageview.ShapeableImageView;
import com.ps.common.components.button.PSButton;
import com.ps.common.components.checkbox.PSCheckBox;
import com.ps.common.components.toolbar.PSToolbar;
import com.ps.common.components.typography.PSTextView;

/**
 * A view binding for the ps_login_fragment_mobile_number_auth_landscape XML.
 */
public final class PsLoginFragmentMobileNumberAuthLandscapeBinding implements ViewBinding {
  /**
   * This field is private and is exposed only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PSCheckBox checkBox;

  @NonNull
  public final PSTextView subtitleText;

  @NonNull
  public final AppCompatImageView closeIcon;

  @NonNull
  public final PSButton loginButton;

  /**
   * findChildViewById returns whatever view has this id. If that view is not a ShapeableImageView,
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ShapeableImageView avatarImage;

  @NonNull
  public final AppCompatTextView tipText;

  @NonNull
  public final PSButton nextButton;

  @NonNull
  public final PSToolbar toolbar;

  /**
   * Arguments follow field order: the root, then checkBox through toolbar.
   */
  public PsLoginFragmentMobileNumberAuthLandscapeBinding(@NonNull FrameLayout rootView,
      @NonNull PSCheckBox checkBox, @NonNull PSTextView subtitleText,
      @NonNull AppCompatImageView closeIcon, @NonNull PSButton loginButton,
      @NonNull ShapeableImageView avatarImage, @NonNull AppCompatTextView tipText,
      @NonNull PSButton nextButton, @NonNull PSToolbar toolbar) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.subtitleText = subtitleText;
    this.closeIcon = closeIcon;
    this.loginButton = loginButton;
    this.avatarImage = avatarImage;
    this.tipText = tipText;
    this.nextButton = nextButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PsLoginFragmentMobileNumberAuthLandscapeBinding inflate(@NonNull LayoutInflater inflater) {
    // This form inflates without a parent, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PsLoginFragmentMobileNumberAuthLandscapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. attachToParent only controls the explicit addView that
    // follows.
    View root = inflater.inflate(R.layout.ps_login_fragment_mobile_number_auth_landscape, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PsLoginFragmentMobileNumberAuthLandscapeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so a break out of this block reports exactly the
    // first view that is missing. The order is checkBox, subtitleText, closeIcon, loginButton,
    // avatarImage, tipText, nextButton, toolbar.
    missingId: {
      id = R.id.checkBox;
      PSCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }
      id = R.id.subtitleText;
      PSTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }
      id = R.id.closeIcon;
      AppCompatImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }
      id = R.id.loginButton;
      PSButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }
      id = R.id.avatarImage;
      // avatarImage is the fifth lookup. A layout lacking it fails here even when tipText,
      // nextButton and toolbar are present.
      ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }
      id = R.id.tipText;
      AppCompatTextView tipText = ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }
      id = R.id.nextButton;
      PSButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }
      id = R.id.toolbar;
      PSToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The cast requires the layout root to be a FrameLayout. Otherwise it throws
      // ClassCastException.
      return new PsLoginFragmentMobileNumberAuthLandscapeBinding((FrameLayout) rootView, checkBox, subtitleText, closeIcon, loginButton, avatarImage, tipText, nextButton, toolbar);
    }
    // The name comes from the root's resources. An id those resources do not know throws
    // Resources.NotFoundException instead of the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
