/*
 * Binds eight child views of R.layout.activity_emby_album_list: a cover image, back button,
 * refreshable list, container, loading view, two text views and a content layout. The inflate
 * overloads produce the tree and call bind. bind looks up each ID in a fixed order, throws at the
 * first absent view with its resource name, and otherwise wraps the cast root and all eight views
 * in a binding with final fields.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.briritec.widget.LoadingView;
import com.ps.library.recyclerView.RefreshRecyclerView;

public final class ActivityEmbyAlbumListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView coverImage;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final RefreshRecyclerView recyclerView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Stores each argument as given; bind is what guarantees the views were found under the root.
   */
  public ActivityEmbyAlbumListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView coverImage, @NonNull AppCompatImageButton backButton,
      @NonNull RefreshRecyclerView recyclerView, @NonNull FrameLayout container,
      @NonNull LoadingView loadingView, @NonNull TextView subtitleText,
      @NonNull TextView titleText, @NonNull ConstraintLayout contentLayout) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.backButton = backButton;
    this.recyclerView = recyclerView;
    this.container = container;
    this.loadingView = loadingView;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmbyAlbumListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the caller gets a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmbyAlbumListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the new root rather than the parent. Attaching is done by
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_emby_album_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmbyAlbumListBinding bind(@NonNull View rootView) {
    // id holds the ID being searched, so after a break it names the missing view.
    int id;
    // The block exits at the first null. For example, with coverImage and backButton present but
    // recyclerView absent, recyclerView's name is reported and the later five are skipped.
    missingId: {
      id = R.id.coverImage;
      AppCompatImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }
      id = R.id.backButton;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }
      id = R.id.recyclerView;
      RefreshRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }
      id = R.id.loadingView;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }
      // Requires the root to be a ConstraintLayout; otherwise this cast throws ClassCastException.
      return new ActivityEmbyAlbumListBinding((ConstraintLayout) rootView, coverImage, backButton, recyclerView, container, loadingView, subtitleText, titleText, contentLayout);
    }
    // Only reached after a break; the resource name replaces the bare number in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
