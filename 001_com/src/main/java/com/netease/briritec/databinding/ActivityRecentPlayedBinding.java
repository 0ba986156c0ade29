/*
 * Binds the recently played screen's layout. inflate builds R.layout.activity_recent_played and
 * hands its root to bind, which checks ten descendants in order and passes them with the root to
 * the constructor. The first missing one makes bind throw a NullPointerException with that id's
 * resource name, so no partly filled binding is returned; getRoot gives back the bound root.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import com.netease.briritec.widget.LoadingView;
import com.ps.common.components.typography.PSTextView;
import com.ps.library.recyclerView.RefreshRecyclerView;

public final class ActivityRecentPlayedBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatImageView backIcon;

  @NonNull
  public final LinearLayout toolbarLayout;

  @NonNull
  public final PSTextView titleText;

  @NonNull
  public final PSTextView emptyText;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Typed as plain View, so bind accepts any view class under this id.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final LoadingView loadingView;

  /**
   * Located and stored as it is; bind sets no adapter or layout manager on it.
   */
  @NonNull
  public final RefreshRecyclerView listView;

  @NonNull
  public final PSTextView headerText;

  @NonNull
  public final FrameLayout containerFrame;

  /**
   * Stores the arguments as given, with no checks; only bind guarantees that they are non-null.
   */
  public ActivityRecentPlayedBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backIcon, @NonNull LinearLayout toolbarLayout,
      @NonNull PSTextView titleText, @NonNull PSTextView emptyText,
      @NonNull ConstraintLayout contentLayout, @NonNull View dividerView,
      @NonNull LoadingView loadingView, @NonNull RefreshRecyclerView listView,
      @NonNull PSTextView headerText, @NonNull FrameLayout containerFrame) {
    this.rootLayout = rootView;
    this.backIcon = backIcon;
    this.toolbarLayout = toolbarLayout;
    this.titleText = titleText;
    this.emptyText = emptyText;
    this.contentLayout = contentLayout;
    this.dividerView = dividerView;
    this.loadingView = loadingView;
    this.listView = listView;
    this.headerText = headerText;
    this.containerFrame = containerFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityRecentPlayedBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated without container layout params and is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecentPlayedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout's own root, not parent; bind
    // requires that root.
    View root = inflater.inflate(R.layout.activity_recent_played, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecentPlayedBinding bind(@NonNull View rootView) {
    int id;
    // The block is left either by the return, once all ten views are found, or by a break that
    // carries id to the throw.
    missingId: {
      id = R.id.backIcon;
      // Searches the descendants of rootView, not rootView itself; a view of the wrong class under
      // this id fails with ClassCastException here.
      AppCompatImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) break missingId;
      id = R.id.toolbarLayout;
      LinearLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) break missingId;
      id = R.id.titleText;
      PSTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) break missingId;
      id = R.id.emptyText;
      PSTextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) break missingId;
      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) break missingId;
      id = R.id.dividerView;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) break missingId;
      id = R.id.loadingView;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) break missingId;
      id = R.id.listView;
      RefreshRecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) break missingId;
      id = R.id.headerText;
      PSTextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) break missingId;
      id = R.id.containerFrame;
      FrameLayout containerFrame = ViewBindings.findChildViewById(rootView, id);
      if (containerFrame == null) break missingId;
      // The root is cast to ConstraintLayout here, the only check made on the root's own type.
      return new ActivityRecentPlayedBinding((ConstraintLayout) rootView, backIcon, toolbarLayout, titleText, emptyText, contentLayout, dividerView, loadingView, listView, headerText, containerFrame);
    }
    // If listView is missing, backIcon through loadingView are found first, and the message ends
    // in id/listView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
