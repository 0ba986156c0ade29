/*
 * Holds typed references to the views of the activity_download_manage layout: a back button, three
 * TextViews, a content layout and a RecyclerView. Both inflate overloads end in bind. bind finds
 * each child by ID and calls the private constructor only after that, so every instance has all
 * six views; if any is missing, bind throws instead of returning.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.R;

public final class ActivityDownloadManageBinding implements ViewBinding {
  /**
   * Root view of the layout; it is private and reached only through getRoot, while the child views
   * are public final fields.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final TextView cancelAllButton;

  @NonNull
  public final TextView continueAll;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RecyclerView downloadRecyclerView;

  @NonNull
  public final TextView pauseAll;

  /**
   * Private, so instances come only from bind, after every lookup has returned non-null.
   */
  private ActivityDownloadManageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull TextView cancelAllButton,
      @NonNull TextView continueAll, @NonNull LinearLayout contentLayout, @NonNull RecyclerView downloadRecyclerView,
      @NonNull TextView pauseAll) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.cancelAllButton = cancelAllButton;
    this.continueAll = continueAll;
    this.contentLayout = contentLayout;
    this.downloadRecyclerView = downloadRecyclerView;
    this.pauseAll = pauseAll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDownloadManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDownloadManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params; the attach flag is always
    // false here, so the root is added at most once, by the step below.
    View root = inflater.inflate(R.layout.activity_download_manage, parent, false);
    // attachToParent true with a null parent reaches addView on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDownloadManageBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this labelled block to the throw; id still holds the ID that
    // failed, so the message names the first missing view in lookup order.
    missingId: {
      id = R.id.backButton;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) break missingId;
      id = R.id.cancelAllButton;
      TextView cancelAllButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelAllButton == null) break missingId;
      id = R.id.continueAll;
      TextView continueAll = ViewBindings.findChildViewById(rootView, id);
      if (continueAll == null) break missingId;
      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) break missingId;
      id = R.id.downloadRecyclerView;
      RecyclerView downloadRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (downloadRecyclerView == null) break missingId;
      id = R.id.pauseAll;
      TextView pauseAll = ViewBindings.findChildViewById(rootView, id);
      if (pauseAll == null) break missingId;
      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ActivityDownloadManageBinding((ConstraintLayout) rootView, backButton,
          cancelAllButton, continueAll, contentLayout, downloadRecyclerView, pauseAll);
    }
    // getResourceName gives the package:type/entry form, e.g. a missing pauseAll ends the message
    // with id/pauseAll.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
