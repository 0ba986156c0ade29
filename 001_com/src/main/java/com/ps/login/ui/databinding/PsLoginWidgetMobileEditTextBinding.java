/*
 * Binds a clear icon and an AppCompatEditText that are inflated straight into a caller-supplied
 * parent. The binding keeps no root field; getRoot derives it from the icon. inflate always
 * requires a parent and then runs bind on that parent.
 */
package com.ps.login.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ps.login.ui.R;

/**
 * A view binding for the ps_login_widget_mobile_edit_text XML.
 */
public final class PsLoginWidgetMobileEditTextBinding implements ViewBinding {
  /**
   * This is the only stored view from which the root is derived.
   */
  @NonNull
  public final AppCompatImageView clearIcon;

  @NonNull
  public final AppCompatEditText mobileEt;

  /**
   * Only the two child views are taken; the root is not stored.
   */
  public PsLoginWidgetMobileEditTextBinding(@NonNull AppCompatImageView clearIcon,
      @NonNull AppCompatEditText mobileEt) {
    this.clearIcon = clearIcon;
    this.mobileEt = mobileEt;
  }

  @Override
  @NonNull
  public View getRoot() {
    // The views' parent serves as the root
    return (View) clearIcon.getParent();
  }

  @NonNull
  public static PsLoginWidgetMobileEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This explicit check throws a NullPointerException with the message "parent" before any
    // inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the inflated content to parent.
    inflater.inflate(R.layout.ps_login_widget_mobile_edit_text, parent);
    // bind searches all of parent's children, including any that were already there. If several
    // hold these ids, the first match found is used.
    return bind(parent);
  }

  @NonNull
  public static PsLoginWidgetMobileEditTextBinding bind(@NonNull View rootView) {
    int id;
    // clearIcon is looked up first, then mobileEt. id holds the current lookup, so a break names
    // the first missing view.
    missingId: {
      id = R.id.clearIcon;
      AppCompatImageView clearIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearIcon == null) {
        break missingId;
      }

      id = R.id.mobileEt;
      AppCompatEditText mobileEt = ViewBindings.findChildViewById(rootView, id);
      if (mobileEt == null) {
        break missingId;
      }

      // The binding is built from the two views alone, with no cast of the root.
      return new PsLoginWidgetMobileEditTextBinding(clearIcon, mobileEt);
    }
    // The failed id is resolved to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
