/*
 * Binds the item_album_add_typed_search layout, a ShapeableConstraintLayout root with six
 * children: an image, a LinearLayoutCompat, a Lottie animation, two text views and a cover image.
 * inflate builds the tree, and bind looks each child up by id. If one is absent, bind throws a
 * NullPointerException that names the first such child. Four of the children, and the root, each
 * have a second public field that points at the same object.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.imageview.ShapeableImageView;
import com.ps.common.components.typography.PSTextView;
import com.ps.library.shapeable.ShapeableConstraintLayout;

public final class ItemAlbumAddTypedSearchBinding implements ViewBinding {
  @NonNull
  private final ShapeableConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final PSTextView descText;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final ShapeableImageView coverImage;

  @NonNull
  public final LinearLayoutCompat layout;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * Same object as the private rootView that getRoot returns.
   */
  @NonNull
  public final ShapeableConstraintLayout root;

  /** The same view as {@link #imageView}, under the name the screen reads. */
  @NonNull
  public final AppCompatImageView checkbox;

  /** The same view as {@link #layout}, under the name the screen reads. */
  @NonNull
  public final LinearLayoutCompat infoContainer;

  /** The same view as {@link #animationView}, under the name the screen reads. */
  @NonNull
  public final LottieAnimationView loading;

  /** The same view as {@link #titleText}, under the name the screen reads. */
  @NonNull
  public final AppCompatTextView mediaFilterTypeTag;

  /**
   * The parameter order is image, layout, animation, title, description, cover, and the call in
   * bind must keep it.
   */
  public ItemAlbumAddTypedSearchBinding(@NonNull ShapeableConstraintLayout rootView,
      @NonNull AppCompatImageView imageView, @NonNull LinearLayoutCompat layout,
      @NonNull LottieAnimationView animationView, @NonNull AppCompatTextView titleText,
      @NonNull PSTextView descText, @NonNull ShapeableImageView coverImage) {
    this.rootView = rootView;
    this.root = rootView;
    this.imageView = imageView;
    this.layout = layout;
    this.animationView = animationView;
    this.titleText = titleText;
    this.descText = descText;
    this.coverImage = coverImage;
    // These assignments share objects with the fields above. Updating checkbox changes imageView,
    // and showing loading shows animationView.
    this.checkbox = imageView;
    this.infoContainer = layout;
    this.loading = animationView;
    this.mediaFilterTypeTag = titleText;
  }

  @Override
  @NonNull
  public ShapeableConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAlbumAddTypedSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAlbumAddTypedSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. addView below requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_album_add_typed_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAlbumAddTypedSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in constructor order. With both layout and coverImage missing, only layout is
      // named, since the break happens there first.
      id = R.id.imageView;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }
      id = R.id.layout;
      LinearLayoutCompat layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }
      id = R.id.animationView;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }
      id = R.id.titleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.descText;
      PSTextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }
      id = R.id.coverImage;
      ShapeableImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }
      // The cast requires the layout root to be a ShapeableConstraintLayout.
      return new ItemAlbumAddTypedSearchBinding((ShapeableConstraintLayout) rootView, imageView, layout, animationView, titleText, descText, coverImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
