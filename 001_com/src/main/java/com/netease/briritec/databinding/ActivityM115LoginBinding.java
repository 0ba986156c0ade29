/*
 * Gives typed access to the activity_m115_login layout, whose root is a LinearLayout rather than a
 * ConstraintLayout. inflate builds the tree and always ends in bind, which looks up seven children
 * by their underscore-style ids in declaration order and returns the binding only when all are
 * present; otherwise it throws a NullPointerException naming the first missing id.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.R;
import com.ps.common.components.button.PSButton;

public final class ActivityM115LoginBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final PSButton loginButton;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ConstraintLayout bottomLayout;

  /**
   * Two ConstraintLayout and two TextView parameters share types, so contentLayout and
   * bottomLayout, or titleText and hintText, can be swapped without a compile error.
   */
  public ActivityM115LoginBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton backButton,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView titleText,
      @NonNull PSButton loginButton, @NonNull ImageView logoImage, @NonNull TextView hintText,
      @NonNull ConstraintLayout bottomLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.loginButton = loginButton;
    this.logoImage = logoImage;
    this.hintText = hintText;
    this.bottomLayout = bottomLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityM115LoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityM115LoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating unattached, so a true value requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_m115_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityM115LoginBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup so the break leaves it at the first view not found.
    // Example: if logo_image is absent, the four views before it were found and hint_text and
    // bottom_layout are not searched.
    missingId: {
      id = R.id.back_button;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.login_button;
      PSButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.logo_image;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      // The root element must be a LinearLayout; another type throws ClassCastException here even
      // after all seven lookups succeeded.
      return new ActivityM115LoginBinding((LinearLayout) rootView, backButton, contentLayout,
          titleText, loginButton, logoImage, hintText, bottomLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
