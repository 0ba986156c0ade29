package com.ps.login.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

/**
 * A view binding for the ps_login_widget_mobile_edit_text XML.
 */
public final class PsLoginWidgetMobileEditTextBinding implements ViewBinding {
  /**
   * No root is stored; getRoot derives it from clearIcon.
   */
  @NonNull
  public final AppCompatImageView clearIcon;

  @NonNull
  public final AppCompatEditText mobileEditText;

  public PsLoginWidgetMobileEditTextBinding(@NonNull AppCompatImageView clearIcon,
      @NonNull AppCompatEditText mobileEditText) {
    this.clearIcon = clearIcon;
    this.mobileEditText = mobileEditText;
  }

  /**
   * Both views must share a parent; the result is null while clearIcon is unattached.
   */
  @Override
  @NonNull
  public View getRoot() {
    // The views' parent serves as the root
    return (View) clearIcon.getParent();
  }
}
