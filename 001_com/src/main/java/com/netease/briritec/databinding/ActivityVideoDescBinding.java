/*
 * Binds the video description screen's layout. inflate builds R.layout.activity_video_desc, bind
 * finds six required descendants in order and passes them with the root to the constructor, and
 * getRoot returns that root. If any descendant is missing, bind throws a NullPointerException
 * naming the first one not found, so a returned binding has all fields set.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.typography.PSTextView;

public final class ActivityVideoDescBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final PSTextView titleText;

  /**
   * The ScrollView and descText are separate fields; a ScrollView holds at most one direct child,
   * and bind does not check how the two are nested.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView descText;

  @NonNull
  public final ConstraintLayout bottomLayout;

  public ActivityVideoDescBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull ImageView coverImage,
      @NonNull PSTextView titleText, @NonNull ScrollView scrollView, @NonNull TextView descText,
      @NonNull ConstraintLayout bottomLayout) {
    this.rootLayout = rootView;
    this.backButton = backButton;
    this.coverImage = coverImage;
    this.titleText = titleText;
    this.scrollView = scrollView;
    this.descText = descText;
    this.bottomLayout = bottomLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityVideoDescBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the layout's root rather than parent; it is
    // attached to parent afterwards only if asked.
    View root = inflater.inflate(R.layout.activity_video_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoDescBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Searches below rootView, excluding rootView itself; a view of another class under this id
      // throws ClassCastException here.
      id = R.id.backButton;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }
      id = R.id.coverImage;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }
      id = R.id.titleText;
      PSTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }
      id = R.id.descText;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }
      id = R.id.bottomLayout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }
      // Reached only after all six lookups succeed; the root must be a ConstraintLayout or the
      // cast throws.
      return new ActivityVideoDescBinding((ConstraintLayout) rootView, backButton, coverImage, titleText, scrollView, descText, bottomLayout);
    }
    // If descText is absent, the first four lookups succeed and the message ends in id/descText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
