/*
 * Binds a general poster cell with eight children: a check icon, an overlay view, an icon, a name
 * text, the poster image, two text views and a rating text. Both inflate overloads inflate the
 * layout without attaching, add it to the parent only when asked and hand it to bind. bind looks
 * up the children by id in a fixed order. It either builds the binding with all eight or throws a
 * NullPointerException naming the first missing id.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.ps.common.components.typography.PSTextView;
import com.ps.library.checkable.CheckableImageView;

public final class ItemMediaAlbumGeneralPosterBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckableImageView posterCheckIconView;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View filterIfWatchedOverlay;

  @NonNull
  public final AppCompatImageView posterIconView;

  @NonNull
  public final AppCompatTextView posterNameTextView;

  @NonNull
  public final ShapeableImageView posterImageView;

  @NonNull
  public final PSTextView posterTextView;

  @NonNull
  public final PSTextView posterInfoTextView;

  @NonNull
  public final TextView ratingView;

  public ItemMediaAlbumGeneralPosterBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckableImageView posterCheckIconView, @NonNull View filterIfWatchedOverlay,
      @NonNull AppCompatImageView posterIconView, @NonNull AppCompatTextView posterNameTextView,
      @NonNull ShapeableImageView posterImageView, @NonNull PSTextView posterTextView,
      @NonNull PSTextView posterInfoTextView, @NonNull TextView ratingView) {
    this.rootView = rootView;
    this.posterCheckIconView = posterCheckIconView;
    this.filterIfWatchedOverlay = filterIfWatchedOverlay;
    this.posterIconView = posterIconView;
    this.posterNameTextView = posterNameTextView;
    this.posterImageView = posterImageView;
    this.posterTextView = posterTextView;
    this.posterInfoTextView = posterInfoTextView;
    this.ratingView = ratingView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMediaAlbumGeneralPosterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMediaAlbumGeneralPosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root itself. The parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.item_media_album_general_poster, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true. The view is added before bind checks
      // its children, so a failing bind leaves it attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMediaAlbumGeneralPosterBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before searching, and the first null breaks to the error path with
    // id still set. For example, if ratingView is missing, the seven lookups before it succeed and
    // the message names ratingView's id.
    missingId: {
      id = R.id.posterCheckIconView;
      CheckableImageView posterCheckIconView = ViewBindings.findChildViewById(rootView, id);
      if (posterCheckIconView == null) {
        break missingId;
      }
      id = R.id.filterIfWatchedOverlay;
      View filterIfWatchedOverlay = ViewBindings.findChildViewById(rootView, id);
      if (filterIfWatchedOverlay == null) {
        break missingId;
      }
      id = R.id.posterIconView;
      AppCompatImageView posterIconView = ViewBindings.findChildViewById(rootView, id);
      if (posterIconView == null) {
        break missingId;
      }
      id = R.id.posterNameTextView;
      AppCompatTextView posterNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (posterNameTextView == null) {
        break missingId;
      }
      id = R.id.posterImageView;
      ShapeableImageView posterImageView = ViewBindings.findChildViewById(rootView, id);
      if (posterImageView == null) {
        break missingId;
      }
      id = R.id.posterTextView;
      PSTextView posterTextView = ViewBindings.findChildViewById(rootView, id);
      if (posterTextView == null) {
        break missingId;
      }
      id = R.id.posterInfoTextView;
      PSTextView posterInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (posterInfoTextView == null) {
        break missingId;
      }
      id = R.id.ratingView;
      TextView ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }
      // Reached only when all eight lookups returned views. The cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new ItemMediaAlbumGeneralPosterBinding((ConstraintLayout) rootView, posterCheckIconView, filterIfWatchedOverlay, posterIconView, posterNameTextView, posterImageView, posterTextView, posterInfoTextView, ratingView);
    }
    // getResourceName turns the missing id into its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
