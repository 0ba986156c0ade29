/*
 * Binds the fragment_video_poster layout, a ConstraintLayout root with a poster image and three
 * overlay views. inflate hands the tree to bind, which finds the four children by their snake_case
 * ids. If one is absent, bind throws a NullPointerException naming the first such view. The root
 * is held in the public field root, which getRoot returns.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

public final class FragmentVideoPosterBinding implements ViewBinding {
  @NonNull
  public final AppCompatImageView posterImage;

  @NonNull
  public final View bottomOverlay;

  @NonNull
  public final View sideOverlay;

  @NonNull
  public final View topOverlay;

  @NonNull
  public final ConstraintLayout root;

  /**
   * The three overlay parameters are all plain View, in the order bottom, side, top. A swap
   * compiles but moves an overlay to the wrong field.
   */
  public FragmentVideoPosterBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView posterImage, @NonNull View bottomOverlay,
      @NonNull View sideOverlay, @NonNull View topOverlay) {
    this.root = rootView;
    this.posterImage = posterImage;
    this.bottomOverlay = bottomOverlay;
    this.sideOverlay = sideOverlay;
    this.topOverlay = topOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentVideoPosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only this three-argument inflate exists. The parent only supplies layout params, and it must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_video_poster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoPosterBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is poster_image, bottom_overlay, side_overlay, top_overlay, and id keeps
    // the one that broke out.
    missingId: {
      id = R.id.poster_image;
      AppCompatImageView posterImage = ViewBindings.findChildViewById(rootView, id);
      if (posterImage == null) {
        break missingId;
      }

      id = R.id.bottom_overlay;
      View bottomOverlay = ViewBindings.findChildViewById(rootView, id);
      if (bottomOverlay == null) {
        break missingId;
      }

      id = R.id.side_overlay;
      View sideOverlay = ViewBindings.findChildViewById(rootView, id);
      if (sideOverlay == null) {
        break missingId;
      }

      id = R.id.top_overlay;
      View topOverlay = ViewBindings.findChildViewById(rootView, id);
      if (topOverlay == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new FragmentVideoPosterBinding((ConstraintLayout) rootView, posterImage, bottomOverlay,
          sideOverlay, topOverlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
