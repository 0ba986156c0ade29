/*
 * Binds the dialog_create_album_select layout: an AppCompatTextView, an ImageView, a RecyclerView
 * and a TextView under a ShapeableConstraintLayout root. Both inflate paths end in bind. bind
 * finds the four in order and throws NullPointerException naming the first absent ID; only when
 * all are found does it cast the root and construct the binding.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ps.library.shapeable.ShapeableConstraintLayout;

public final class DialogCreateAlbumSelectBinding implements ViewBinding {
  /**
   * Private, so getRoot is the only access; the cast in bind requires the layout root to be a
   * ShapeableConstraintLayout.
   */
  @NonNull
  private final ShapeableConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final ImageView closeImage;

  /**
   * bind only finds this RecyclerView; it sets no adapter or layout manager, which is left to
   * callers.
   */
  @NonNull
  public final RecyclerView albumList;

  @NonNull
  public final TextView confirmText;

  public DialogCreateAlbumSelectBinding(@NonNull ShapeableConstraintLayout rootView,
      @NonNull AppCompatTextView titleText, @NonNull ImageView closeImage,
      @NonNull RecyclerView albumList, @NonNull TextView confirmText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.closeImage = closeImage;
    this.albumList = albumList;
    this.confirmText = confirmText;
  }

  @Override
  @NonNull
  public ShapeableConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreateAlbumSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so bind always receives the layout root, then adds it to
   * parent only when asked; that case needs a non-null parent.
   */
  @NonNull
  public static DialogCreateAlbumSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_create_album_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreateAlbumSelectBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break leaves it naming the failing view. For example,
    // with albumList absent, titleText and closeImage were found and the message names albumList.
    missingId: {
      id = R.id.titleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.closeImage;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }
      id = R.id.albumList;
      RecyclerView albumList = ViewBindings.findChildViewById(rootView, id);
      if (albumList == null) {
        break missingId;
      }
      id = R.id.confirmText;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }
      return new DialogCreateAlbumSelectBinding((ShapeableConstraintLayout) rootView, titleText, closeImage, albumList, confirmText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
