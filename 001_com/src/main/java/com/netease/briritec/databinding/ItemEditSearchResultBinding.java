/*
 * Holds typed references to the six child views of a search result row whose root is a
 * ForegroundShapeableConstraintLayout. Both inflate overloads end in bind. The layout is inflated
 * without attaching, added to the parent only on request, and then bind looks up each child by id
 * in a fixed order and builds the binding. bind can also be called on a view inflated elsewhere,
 * as long as it has the expected children and root type.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.ps.common.components.typography.PSTextView;
import com.ps.library.foreground.ForegroundShapeableConstraintLayout;

public final class ItemEditSearchResultBinding implements ViewBinding {
  @NonNull
  public final ForegroundShapeableConstraintLayout rootView;

  @NonNull
  public final PSTextView titleTextView;

  @NonNull
  public final PSTextView subtitleTextView;

  @NonNull
  public final AppCompatTextView badgeTextView;

  @NonNull
  public final PSTextView infoTextView;

  @NonNull
  public final ShapeableImageView posterImageView;

  @NonNull
  public final PSTextView yearTextView;

  public ItemEditSearchResultBinding(@NonNull ForegroundShapeableConstraintLayout rootView,
      @NonNull PSTextView titleTextView, @NonNull PSTextView subtitleTextView,
      @NonNull AppCompatTextView badgeTextView, @NonNull PSTextView infoTextView,
      @NonNull ShapeableImageView posterImageView, @NonNull PSTextView yearTextView) {
    this.rootView = rootView;
    this.titleTextView = titleTextView;
    this.subtitleTextView = subtitleTextView;
    this.badgeTextView = badgeTextView;
    this.infoTextView = infoTextView;
    this.posterImageView = posterImageView;
    this.yearTextView = yearTextView;
  }

  @Override
  @NonNull
  public ForegroundShapeableConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot resolve the root's layout params from a container, and
    // the view comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout root itself rather
    // than the parent. Attaching is done separately, so bind receives that root either way.
    View root = inflater.inflate(R.layout.item_edit_search_result, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditSearchResultBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the error path,
    // with id still holding the id that was not found. For example, if badgeTextView is absent,
    // titleTextView and subtitleTextView were found and the message names badgeTextView's id.
    missingId: {
      id = R.id.titleTextView;
      PSTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }
      id = R.id.subtitleTextView;
      PSTextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }
      id = R.id.badgeTextView;
      AppCompatTextView badgeTextView = ViewBindings.findChildViewById(rootView, id);
      if (badgeTextView == null) {
        break missingId;
      }
      id = R.id.infoTextView;
      PSTextView infoTextView = ViewBindings.findChildViewById(rootView, id);
      if (infoTextView == null) {
        break missingId;
      }
      id = R.id.posterImageView;
      ShapeableImageView posterImageView = ViewBindings.findChildViewById(rootView, id);
      if (posterImageView == null) {
        break missingId;
      }
      id = R.id.yearTextView;
      PSTextView yearTextView = ViewBindings.findChildViewById(rootView, id);
      if (yearTextView == null) {
        break missingId;
      }
      // The cast throws ClassCastException if the given root is not a
      // ForegroundShapeableConstraintLayout, even when all six children were found.
      return new ItemEditSearchResultBinding((ForegroundShapeableConstraintLayout) rootView, titleTextView, subtitleTextView, badgeTextView, infoTextView, posterImageView, yearTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
