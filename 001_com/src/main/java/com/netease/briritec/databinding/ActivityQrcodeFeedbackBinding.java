/*
 * Binds the QR-code feedback screen's layout. inflate builds R.layout.activity_qrcode_feedback and
 * passes the root to bind, which finds seven required descendants in order and passes them with
 * the root to the constructor. A missing descendant makes bind throw a NullPointerException naming
 * its id, so a returned binding has every field set; getRoot returns the bound root.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.ps.library.shapeable.ShapeableConstraintLayout;

public final class ActivityQrcodeFeedbackBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final TextView titleText;

  /**
   * A ConstraintLayout Group draws nothing. Setting its visibility applies to every view it
   * references, and those views are named in the layout rather than here.
   */
  @NonNull
  public final Group contentGroup;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ShapeableConstraintLayout feedbackLayout;

  @NonNull
  public final Group footerGroup;

  @NonNull
  public final ConstraintLayout bottomLayout;

  public ActivityQrcodeFeedbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull TextView titleText,
      @NonNull Group contentGroup, @NonNull ImageView iconImage,
      @NonNull ShapeableConstraintLayout feedbackLayout, @NonNull Group footerGroup,
      @NonNull ConstraintLayout bottomLayout) {
    this.rootLayout = rootView;
    this.backButton = backButton;
    this.titleText = titleText;
    this.contentGroup = contentGroup;
    this.iconImage = iconImage;
    this.feedbackLayout = feedbackLayout;
    this.footerGroup = footerGroup;
    this.bottomLayout = bottomLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityQrcodeFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrcodeFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the inflated root instead of parent; the root
    // is added to parent afterwards only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_qrcode_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrcodeFeedbackBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves this labelled block with id still set to the failed lookup, skipping the
    // return and reaching the throw.
    missingId: {
      id = R.id.backButton;
      // Searches only the descendants of rootView, so a root that itself carries R.id.backButton
      // does not count; a match of another class fails with ClassCastException here.
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) break missingId;
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) break missingId;
      id = R.id.contentGroup;
      Group contentGroup = ViewBindings.findChildViewById(rootView, id);
      if (contentGroup == null) break missingId;
      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) break missingId;
      id = R.id.feedbackLayout;
      ShapeableConstraintLayout feedbackLayout = ViewBindings.findChildViewById(rootView, id);
      if (feedbackLayout == null) break missingId;
      id = R.id.footerGroup;
      Group footerGroup = ViewBindings.findChildViewById(rootView, id);
      if (footerGroup == null) break missingId;
      id = R.id.bottomLayout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) break missingId;
      // The cast requires the layout's root to be a ConstraintLayout; the Group objects are passed
      // on like any other view.
      return new ActivityQrcodeFeedbackBinding((ConstraintLayout) rootView, backButton, titleText, contentGroup, iconImage, feedbackLayout, footerGroup, bottomLayout);
    }
    // For a missing footerGroup, the first five lookups succeed and the message ends in
    // id/footerGroup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
