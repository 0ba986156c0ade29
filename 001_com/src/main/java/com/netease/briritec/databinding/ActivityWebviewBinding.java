/*
 * Gives typed access to the views of a layout named by a numeric resource ID, among them a
 * LoadingView, a LinearProgressIndicator and a FrameLayout. Inflation and lookup share one static
 * method, so the checks only run on a root it inflated itself. A child that is not found ends in a
 * NullPointerException naming its resource.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.netease.briritec.widget.LoadingView;

public final class ActivityWebviewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout toolbar;

  @NonNull
  public final FrameLayout webContainer;

  public ActivityWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull LoadingView loadingView,
      @NonNull LinearProgressIndicator progressBar, @NonNull TextView titleText,
      @NonNull ConstraintLayout toolbar, @NonNull FrameLayout webContainer) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.loadingView = loadingView;
    this.progressBar = progressBar;
    this.titleText = titleText;
    this.toolbar = toolbar;
    this.webContainer = webContainer;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // The null root leaves the layout detached with no parent LayoutParams; the caller adds
    // getRoot to a window or hierarchy.
    View rootView = inflater.inflate(2131492936, null, false);
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    // Each step writes id before searching, so after break missingId the message below names the
    // view that failed.
    missingId: {
      id = 2131296406;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = 2131296937;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = 2131297207;
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = 2131297507;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131297522;
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = 2131297599;
      FrameLayout webContainer = ViewBindings.findChildViewById(rootView, id);
      if (webContainer == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all six children are found; a root of
      // another class throws ClassCastException here.
      return new ActivityWebviewBinding((ConstraintLayout) rootView, backButton, loadingView,
          progressBar, titleText, toolbar, webContainer);
    }
    // getResourceName returns the package:type/entry form, for example ending in id/toolbar when
    // that view is absent, and throws Resources.NotFoundException for an unknown id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Returns the same object as the public rootView field.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
