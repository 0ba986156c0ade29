/*
 * Binds the fragment_album_list_header layout: four ShapeableImageViews, three TextViews and a
 * plain View under a ConstraintLayout root. The inflate overloads funnel into bind, which requires
 * each child in a fixed order and throws NullPointerException naming the first one it cannot find.
 * Only when all are present does it cast the root and build the binding.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

public final class FragmentAlbumListHeaderBinding implements ViewBinding {
  /**
   * Public and also returned by getRoot; the layout's top element must be a ConstraintLayout for
   * bind's cast to succeed.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView coverImage;

  @NonNull
  public final TextView titleText;

  /**
   * Looked up as a plain View, so any widget class with this ID satisfies bind.
   */
  @NonNull
  public final View divider;

  /**
   * These three thumbnails are separate required lookups; bind fails if any one of them is absent,
   * not only when all are.
   */
  @NonNull
  public final ShapeableImageView firstThumbnail;

  @NonNull
  public final ShapeableImageView secondThumbnail;

  @NonNull
  public final ShapeableImageView thirdThumbnail;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView descriptionText;

  public FragmentAlbumListHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView coverImage, @NonNull TextView titleText, @NonNull View divider,
      @NonNull ShapeableImageView firstThumbnail, @NonNull ShapeableImageView secondThumbnail,
      @NonNull ShapeableImageView thirdThumbnail, @NonNull TextView countText,
      @NonNull TextView descriptionText) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.titleText = titleText;
    this.divider = divider;
    this.firstThumbnail = firstThumbnail;
    this.secondThumbnail = secondThumbnail;
    this.thirdThumbnail = thirdThumbnail;
    this.countText = countText;
    this.descriptionText = descriptionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlbumListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so bind receives the layout root, then adds it to parent only
   * when attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static FragmentAlbumListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_album_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlbumListHeaderBinding bind(@NonNull View rootView) {
    int id;
    // id is written before each lookup, so after a break it names the failing view. For example,
    // with secondThumbnail absent, coverImage, titleText, divider and firstThumbnail were found
    // and the message names secondThumbnail.
    missingId: {
      id = R.id.coverImage;
      // The result is cast to ShapeableImageView on assignment, so a view with this ID but of
      // another class throws ClassCastException instead of breaking out.
      ShapeableImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }
      id = R.id.firstThumbnail;
      ShapeableImageView firstThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (firstThumbnail == null) {
        break missingId;
      }
      id = R.id.secondThumbnail;
      ShapeableImageView secondThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (secondThumbnail == null) {
        break missingId;
      }
      id = R.id.thirdThumbnail;
      ShapeableImageView thirdThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thirdThumbnail == null) {
        break missingId;
      }
      id = R.id.countText;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }
      id = R.id.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }
      return new FragmentAlbumListHeaderBinding((ConstraintLayout) rootView, coverImage, titleText, divider, firstThumbnail, secondThumbnail, thirdThumbnail, countText, descriptionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
