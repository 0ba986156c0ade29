/*
 * Binds the source authorization screen's layout in a single inflate call, with no bind method. It
 * inflates R.layout.activity_source_auth without a parent, then checks eleven descendants in order
 * and builds the binding from nine of them plus the root. Two of the lookups use literal ids
 * instead of R.id names. The first missing view ends the search with a NullPointerException naming
 * its id.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.R;
import com.ps.common.components.button.PSButton;
import com.ps.common.components.typography.PSTextView;

public final class ActivitySourceAuthBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final FrameLayout containerFrame;

  @NonNull
  public final PSTextView messageText;

  @NonNull
  public final PSButton authButton;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Filled from the view with id status_banner, so the field name and the id differ, and a failure
   * message names status_banner.
   */
  @NonNull
  public final TextView statusText;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final FrameLayout overlayFrame;

  /**
   * Only inflate calls this after checking each view; a direct call is stored without any checks.
   */
  public ActivitySourceAuthBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull FrameLayout containerFrame,
      @NonNull PSTextView messageText, @NonNull PSButton authButton, @NonNull ImageView iconImage,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView statusText,
      @NonNull ConstraintLayout footerLayout, @NonNull FrameLayout overlayFrame) {
    this.rootLayout = rootView;
    this.backButton = backButton;
    this.containerFrame = containerFrame;
    this.messageText = messageText;
    this.authButton = authButton;
    this.iconImage = iconImage;
    this.contentLayout = contentLayout;
    this.statusText = statusText;
    this.footerLayout = footerLayout;
    this.overlayFrame = overlayFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates and binds in one step. With no parent, the root has no container layout params and is
   * never attached here, so the caller must place it.
   */
  @NonNull
  public static ActivitySourceAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // The whole tree is inflated before any lookup, so even a call that fails inflates the full
    // layout first.
    View rootView = inflater.inflate(R.layout.activity_source_auth, null, false);
    int id;
    missingId: {
      id = R.id.back_button;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.container_frame;
      FrameLayout containerFrame = ViewBindings.findChildViewById(rootView, id);
      if (containerFrame == null) {
        break missingId;
      }

      id = R.id.message_text;
      PSTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // Required in the layout, but not kept in the binding
      id = 2131297304;
      // A null here leaves the block like any other missing view, so these views are as required
      // as the stored ones.
      AppCompatImageView headerImage = ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      id = R.id.auth_button;
      PSButton authButton = ViewBindings.findChildViewById(rootView, id);
      if (authButton == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // Required in the layout, but not kept in the binding
      id = 2131297308;
      // If this lookup fails, the message uses whatever entry the resource table has for this
      // literal; getResourceName throws Resources.NotFoundException instead if the table has none.
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.status_banner;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.overlay_frame;
      FrameLayout overlayFrame = ViewBindings.findChildViewById(rootView, id);
      if (overlayFrame == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout, and the arguments follow the constructor's
      // order.
      return new ActivitySourceAuthBinding((ConstraintLayout) rootView, backButton, containerFrame,
          messageText, authButton, iconImage, contentLayout, statusText, footerLayout,
          overlayFrame);
    }
    // For a missing auth_button, the four lookups before it succeed and the message ends in
    // id/auth_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
