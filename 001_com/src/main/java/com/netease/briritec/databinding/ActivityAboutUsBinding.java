package com.netease.briritec.databinding;

import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds direct references to the about-screen views so callers skip repeated lookups. Every field
 * is final and is set once in the constructor.
 */
public final class ActivityAboutUsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView descriptionText;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final TextView copyrightText;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatTextView emailText;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ScrollView contentScroll;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final ConstraintLayout versionLayout;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final AppCompatTextView websiteText;

  /**
   * Arguments are assigned to fields by position, so callers must pass the views in exactly this
   * order. The AppCompatTextView slots and the ConstraintLayout slots share types, so swapping two
   * of them compiles but wires the wrong view.
   */
  public ActivityAboutUsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView descriptionText, @NonNull AppCompatImageButton backButton,
      @NonNull TextView copyrightText, @NonNull ConstraintLayout contentLayout,
      @NonNull AppCompatTextView emailText, @NonNull ImageView logoImage,
      @NonNull ScrollView contentScroll, @NonNull ConstraintLayout footerLayout,
      @NonNull AppCompatTextView titleText, @NonNull ConstraintLayout versionLayout,
      @NonNull TextView versionText, @NonNull AppCompatTextView websiteText) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.backButton = backButton;
    this.copyrightText = copyrightText;
    this.contentLayout = contentLayout;
    this.emailText = emailText;
    this.logoImage = logoImage;
    this.contentScroll = contentScroll;
    this.footerLayout = footerLayout;
    this.titleText = titleText;
    this.versionLayout = versionLayout;
    this.versionText = versionText;
    this.websiteText = websiteText;
  }

  /**
   * Returns the same instance that was passed as rootView.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
