/*
 * Holds the sign-in screen's views after a single lookup, in the usual view-binding pattern.
 * inflate creates the layout, and bind finds each required child by id; it either returns a filled
 * binding or throws, naming the first view it could not find. The root ConstraintLayout also
 * serves as contentLayout, so both fields point to the same view.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

/**
 * Views of the cloud-disk sign-in screen (AuthActivity, layout activity_auth).
 */
public final class ActivityAuthBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final AppCompatImageButton cancelButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final FrameLayout authLayout;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final TextView statusText;

  private ActivityAuthBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout footerLayout, @NonNull AppCompatImageButton cancelButton,
      @NonNull TextView titleText, @NonNull ImageView iconImage, @NonNull FrameLayout authLayout,
      @NonNull LinearLayout inputLayout, @NonNull TextView statusText) {
    this.rootView = rootView;
    // contentLayout is not looked up by id; it is the root itself, so changes made through either
    // field reach the same view.
    this.contentLayout = rootView;
    this.footerLayout = footerLayout;
    this.cancelButton = cancelButton;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.authLayout = authLayout;
    this.inputLayout = inputLayout;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent builds layout params that match it, while false leaves attaching to the
    // explicit addView below.
    View root = inflater.inflate(R.layout.activity_auth, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id holding the id of the first
    // missing view for the message below.
    missingId: {
      id = R.id.footer_layout;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      AppCompatImageButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.auth_layout;
      FrameLayout authLayout = ViewBindings.findChildViewById(rootView, id);
      if (authLayout == null) {
        break missingId;
      }

      id = R.id.input_layout;
      LinearLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // Reached only when all seven children were found; the cast throws if the layout's root is
      // not a ConstraintLayout.
      return new ActivityAuthBinding((ConstraintLayout) rootView, footerLayout, cancelButton,
          titleText, iconImage, authLayout, inputLayout, statusText);
    }
    // Converts the id of the first missing view into its resource name, so the exception says
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
