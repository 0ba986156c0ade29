/*
 * Binds the dialog_create_album layout, a ShapeableConstraintLayout root with one ImageView and
 * two ConstraintLayout children. Both inflate overloads end in bind, which requires all three
 * children and throws NullPointerException with the resource name of the first one it cannot find.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import com.ps.library.shapeable.ShapeableConstraintLayout;

public final class DialogCreateAlbumBinding implements ViewBinding {
  /**
   * bind casts the root to ShapeableConstraintLayout, so the layout's top element must be that
   * class.
   */
  @NonNull
  public final ShapeableConstraintLayout rootView;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ConstraintLayout footerLayout;

  @Override
  @NonNull
  public ShapeableConstraintLayout getRoot() {
    return rootView;
  }

  public DialogCreateAlbumBinding(@NonNull ShapeableConstraintLayout rootView,
      @NonNull ImageView closeImage, @NonNull ConstraintLayout contentLayout,
      @NonNull ConstraintLayout footerLayout) {
    this.rootView = rootView;
    this.closeImage = closeImage;
    this.contentLayout = contentLayout;
    this.footerLayout = footerLayout;
  }

  @NonNull
  public static DialogCreateAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so bind receives the layout root rather than parent, then
   * adds the root itself; attachToParent true requires a non-null parent.
   */
  @NonNull
  public static DialogCreateAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_create_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreateAlbumBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so when a lookup returns null and breaks out, id is the
    // failing ID. For example, an absent footerLayout means the first two lookups succeeded and
    // the message names footerLayout.
    missingId: {
      id = R.id.closeImage;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }
      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }
      id = R.id.footerLayout;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }
      return new DialogCreateAlbumBinding((ShapeableConstraintLayout) rootView, closeImage,
          contentLayout, footerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
