package com.ps.login.ui.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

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
   * Mirrors the portrait binding field for field apart from the avatarImage type.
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
   * ShapeableImageView here but AppCompatImageView in portrait; shared code should use the
   * AppCompatImageView type both have.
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
   * Same argument order as the portrait constructor; only the avatarImage type differs.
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

  /**
   * The FrameLayout return type spares call sites a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
