/*
 * Binds item_detail_related: a ConstraintLayout root with a cover image, title and subtitle texts,
 * and a rating text. inflate inflates the layout detached, adds it to the parent on request, and
 * passes it to bind. bind finds the four children in order and throws naming the first absent one.
 * Because the constructor fills two fields from each argument, both sets of names point at the
 * same four view objects.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

public final class ItemDetailRelatedBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView cover;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final TextView rating;

  /** The same view as {@link #cover}, under the name the screen reads. */
  @NonNull
  public final ShapeableImageView coverView;

  /** The same view as {@link #rating}, under the name the screen reads. */
  @NonNull
  public final TextView ratingView;

  /** The same view as {@link #title}, under the name the screen reads. */
  @NonNull
  public final MaterialTextView titleView;

  /** The same view as {@link #subtitle}, under the name the screen reads. */
  @NonNull
  public final MaterialTextView descriptionView;

  /**
   * Does no lookups and stores whatever views it is given; bind passes children of one inflated
   * tree.
   */
  public ItemDetailRelatedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView cover, @NonNull MaterialTextView title,
      @NonNull MaterialTextView subtitle, @NonNull TextView rating) {
    this.rootView = rootView;
    this.cover = cover;
    this.title = title;
    this.subtitle = subtitle;
    this.rating = rating;
    this.coverView = cover;
    this.ratingView = rating;
    this.titleView = title;
    this.descriptionView = subtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDetailRelatedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDetailRelatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent given, layout params come from it; the root is added only below.
    View root = inflater.inflate(R.layout.item_detail_related, parent, false);
    // attachToParent true requires a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDetailRelatedBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run cover, title, subtitle, then rating; id keeps the latest, so a missing subtitle,
    // for example, reaches the error path with id set to R.id.subtitle.
    missingId: {
      id = R.id.cover;
      ShapeableImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }
      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      id = R.id.subtitle;
      MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }
      id = R.id.rating;
      TextView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }
      // The cast requires a ConstraintLayout root, or it throws ClassCastException.
      return new ItemDetailRelatedBinding((ConstraintLayout) rootView, cover, title, subtitle, rating);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
