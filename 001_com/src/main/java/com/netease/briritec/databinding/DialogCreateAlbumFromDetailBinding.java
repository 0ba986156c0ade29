/*
 * Binds the dialog_create_album_from_detail layout: an ImageView, a CoordinatorLayout and a
 * ConstraintLayout under a ShapeableConstraintLayout root. inflate resolves to bind, which looks
 * the three up in order and throws NullPointerException naming the first absent one; otherwise it
 * builds the binding.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.ps.library.shapeable.ShapeableConstraintLayout;

public final class DialogCreateAlbumFromDetailBinding implements ViewBinding {
  /**
   * Private, so getRoot is the only way to reach the root from outside; bind casts it to
   * ShapeableConstraintLayout, which the layout's top element must be.
   */
  @NonNull
  private final ShapeableConstraintLayout rootView;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  public DialogCreateAlbumFromDetailBinding(@NonNull ShapeableConstraintLayout rootView,
      @NonNull ImageView coverImage, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull ConstraintLayout contentLayout) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.coordinatorLayout = coordinatorLayout;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public ShapeableConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreateAlbumFromDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is always inflated detached and added by hand when attachToParent is true, which then
   * needs a non-null parent; bind therefore gets the layout root, never parent.
   */
  @NonNull
  public static DialogCreateAlbumFromDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_create_album_from_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreateAlbumFromDetailBinding bind(@NonNull View rootView) {
    int id;
    // Because id is assigned just before each lookup, a break leaves it holding the ID that was
    // not found, and the throw below reads it; the cast of the root runs only after all three
    // succeed.
    missingId: {
      id = R.id.coverImage;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }
      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }
      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }
      return new DialogCreateAlbumFromDetailBinding((ShapeableConstraintLayout) rootView, coverImage, coordinatorLayout, contentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
