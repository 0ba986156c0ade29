/*
 * Gives typed access to the activity_login_guide layout: bind finds ten children by id, then fills
 * two more fields from views it already holds instead of looking them up. rootLayout repeats the
 * root and topImage repeats logoImage, so the binding exposes thirteen fields for eleven distinct
 * views. inflate always finishes in bind, and a missing child makes bind throw with the first
 * absent id.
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

import com.ps.common.components.button.PSButton;

public final class ActivityLoginGuideBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final PSButton loginButton;

  @NonNull
  public final LinearLayout buttonRow;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final TextView fourthText;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final LinearLayout mainContainer;

  /**
   * Holds the same ConstraintLayout object as rootView; bind sets both from the one root view.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Holds the same object as logoImage, so a change made through either field affects the single
   * view both point to.
   */
  @NonNull
  public final ImageView topImage;

  /**
   * Four TextView and two LinearLayout parameters share types, so a swapped argument still
   * compiles; the last two arguments may repeat rootView and logoImage, as bind passes them.
   */
  public ActivityLoginGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull TextView firstText,
      @NonNull TextView secondText, @NonNull PSButton loginButton, @NonNull LinearLayout buttonRow,
      @NonNull TextView thirdText, @NonNull TextView fourthText, @NonNull FrameLayout frame,
      @NonNull ImageView logoImage, @NonNull LinearLayout mainContainer,
      @NonNull ConstraintLayout rootLayout, @NonNull ImageView topImage) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.firstText = firstText;
    this.secondText = secondText;
    this.loginButton = loginButton;
    this.buttonRow = buttonRow;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.frame = frame;
    this.logoImage = logoImage;
    this.mainContainer = mainContainer;
    this.rootLayout = rootLayout;
    this.topImage = topImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so LayoutParams can still come from parent; attachToParent true then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_login_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginGuideBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each lookup lets a failed lookup break out with that id for the message.
    // Example: if loginButton is missing, backButton, firstText and secondText were found, and the
    // later six lookups are skipped.
    missingId: {
      id = R.id.backButton;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) break missingId;
      id = R.id.firstText;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) break missingId;
      id = R.id.secondText;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) break missingId;
      id = R.id.loginButton;
      PSButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) break missingId;
      id = R.id.buttonRow;
      LinearLayout buttonRow = ViewBindings.findChildViewById(rootView, id);
      if (buttonRow == null) break missingId;
      id = R.id.thirdText;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) break missingId;
      id = R.id.fourthText;
      TextView fourthText = ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) break missingId;
      id = R.id.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) break missingId;
      id = R.id.logoImage;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) break missingId;
      id = R.id.mainContainer;
      LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) break missingId;
      // No lookup happens here and id is not updated: a root of another type fails this cast with
      // ClassCastException rather than with the missing-view exception.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;
      // The logo is the screen's top image.
      ImageView topImage = logoImage;
      return new ActivityLoginGuideBinding((ConstraintLayout) rootView, backButton, firstText,
          secondText, loginButton, buttonRow, thirdText, fourthText, frame, logoImage,
          mainContainer, rootLayout, topImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
