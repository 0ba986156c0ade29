/*
 * Inflates a placeholder cell and checks that it has a poster image and a subtitle view before
 * wrapping them. The constructor and root field are private, so bind is the only way to get an
 * instance, and both inflate overloads end in it.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.imageview.ShapeableImageView;
import com.netease.briritec.R;

/**
 * Binding of one skeleton cell of the Emby album list: a blank poster and a blank subtitle row.
 */
public final class ItemEmbyAlbumMediaSkeletonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView poster;

  /**
   * Typed as a plain View, so callers can only use View methods on it without a cast.
   */
  @NonNull
  public final View subtitleText;

  private ItemEmbyAlbumMediaSkeletonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView poster, @NonNull View subtitleText) {
    this.rootView = rootView;
    this.poster = poster;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEmbyAlbumMediaSkeletonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEmbyAlbumMediaSkeletonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is not attached during inflation, so the returned view is the layout root. The
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.item_emby_album_media_skeleton, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEmbyAlbumMediaSkeletonBinding bind(@NonNull View rootView) {
    int id;
    // A missing poster or subtitle breaks out with id still set to that view's id, which the error
    // path turns into a resource name.
    missingId: {
      id = R.id.poster;
      ShapeableImageView poster = ViewBindings.findChildViewById(rootView, id);
      if (poster == null) {
        break missingId;
      }
      id = R.id.subtitleText;
      View subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }
      return new ItemEmbyAlbumMediaSkeletonBinding((ConstraintLayout) rootView, poster, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
