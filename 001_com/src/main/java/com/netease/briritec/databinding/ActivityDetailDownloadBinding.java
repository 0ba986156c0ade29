/*
 * Binds nine child views of R.layout.activity_detail_download to final fields: a flexbox tag area,
 * a list, two separate FrameLayout containers, text views and layouts. The inflate overloads
 * produce a view tree and pass it to bind. bind resolves the children by ID in a fixed order,
 * throws a NullPointerException naming the first absent one, and otherwise builds the binding with
 * the cast root. getRoot returns that same root.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.flexbox.FlexboxLayout;

public final class ActivityDetailDownloadBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FlexboxLayout tagLayout;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout secondContainer;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout infoLayout;

  /**
   * Assigns each argument to its field without checking. Callers other than bind must make sure
   * the views come from the same tree.
   */
  public ActivityDetailDownloadBinding(@NonNull ConstraintLayout rootView,
      @NonNull FlexboxLayout tagLayout, @NonNull AppCompatImageButton backButton,
      @NonNull ConstraintLayout footerLayout, @NonNull RecyclerView listView,
      @NonNull FrameLayout container, @NonNull FrameLayout secondContainer,
      @NonNull TextView statusText, @NonNull TextView titleText,
      @NonNull ConstraintLayout infoLayout) {
    this.rootView = rootView;
    this.tagLayout = tagLayout;
    this.backButton = backButton;
    this.footerLayout = footerLayout;
    this.listView = listView;
    this.container = container;
    this.secondContainer = secondContainer;
    this.statusText = statusText;
    this.titleText = titleText;
    this.infoLayout = infoLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDetailDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetailDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the new root instead of the parent, which bind needs; a
    // supplied parent still shapes the root's LayoutParams. attachToParent true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.activity_detail_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDetailDownloadBinding bind(@NonNull View rootView) {
    // id carries the current lookup's ID out of the block, so the error can name the missing view.
    int id;
    // Lookups run in declaration order and stop at the first null. For example, if tagLayout,
    // backButton and footerLayout are found but listView is absent, listView is reported and
    // container is never searched.
    missingId: {
      id = R.id.tagLayout;
      FlexboxLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagLayout == null) break missingId;
      id = R.id.backButton;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) break missingId;
      id = R.id.footerLayout;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) break missingId;
      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) break missingId;
      // container and secondContainer are separate IDs, and both must be present.
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) break missingId;
      id = R.id.secondContainer;
      FrameLayout secondContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondContainer == null) break missingId;
      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) break missingId;
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) break missingId;
      id = R.id.infoLayout;
      ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) break missingId;
      // Requires a ConstraintLayout root; a different root type fails with ClassCastException
      // here.
      return new ActivityDetailDownloadBinding((ConstraintLayout) rootView, tagLayout, backButton, footerLayout, listView, container, secondContainer, statusText, titleText, infoLayout);
    }
    // Reached only after a break, so id always refers to a view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
