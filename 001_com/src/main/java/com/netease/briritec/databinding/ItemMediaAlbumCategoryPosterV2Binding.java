/*
 * Wraps a category poster cell made of a poster image and a title text placed in a mask layout.
 * Inflation happens detached, and the root is added to the parent only on request. It is then
 * given to bind, which looks up the three children by id and throws on the first one it cannot
 * find.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

public final class ItemMediaAlbumCategoryPosterV2Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView posterImageView;

  @NonNull
  public final ConstraintLayout posterTitleMask;

  @NonNull
  public final AppCompatTextView posterTitle;

  public ItemMediaAlbumCategoryPosterV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView posterImageView, @NonNull ConstraintLayout posterTitleMask,
      @NonNull AppCompatTextView posterTitle) {
    this.rootView = rootView;
    this.posterImageView = posterImageView;
    this.posterTitleMask = posterTitleMask;
    this.posterTitle = posterTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMediaAlbumCategoryPosterV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMediaAlbumCategoryPosterV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so the returned view is the layout root that bind expects.
    View root = inflater.inflate(R.layout.item_media_album_category_poster_v2, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMediaAlbumCategoryPosterV2Binding bind(@NonNull View rootView) {
    int id;
    // id holds the id of the lookup in progress, so after a break it names the missing child. For
    // example, with no posterTitleMask the image was found and the message names the mask's id.
    missingId: {
      id = R.id.posterImageView;
      ShapeableImageView posterImageView = ViewBindings.findChildViewById(rootView, id);
      if (posterImageView == null) {
        break missingId;
      }
      id = R.id.posterTitleMask;
      ConstraintLayout posterTitleMask = ViewBindings.findChildViewById(rootView, id);
      if (posterTitleMask == null) {
        break missingId;
      }
      id = R.id.posterTitle;
      AppCompatTextView posterTitle = ViewBindings.findChildViewById(rootView, id);
      if (posterTitle == null) {
        break missingId;
      }
      // Throws ClassCastException here if the root view is not a ConstraintLayout.
      return new ItemMediaAlbumCategoryPosterV2Binding((ConstraintLayout) rootView, posterImageView, posterTitleMask, posterTitle);
    }
    // getResourceName gives the package:type/entry name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
