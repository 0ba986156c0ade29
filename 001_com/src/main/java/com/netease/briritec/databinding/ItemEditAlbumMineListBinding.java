/*
 * Binds item_edit_album_mine_list: a ConstraintLayout root with a cover image, a title, a check
 * icon and a count text. inflate creates the tree detached, optionally attaches it, and hands it
 * to bind. bind finds cover, title, check and count in that order and builds the binding only when
 * all four exist. Otherwise it throws with the resource name of the first absent child.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemEditAlbumMineListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView title;

  @NonNull
  public final AppCompatImageView check;

  @NonNull
  public final TextView count;

  /**
   * Stores the views as given; only bind ensures they come from one inflated root.
   */
  public ItemEditAlbumMineListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cover, @NonNull TextView title, @NonNull AppCompatImageView check,
      @NonNull TextView count) {
    this.rootView = rootView;
    this.cover = cover;
    this.title = title;
    this.check = check;
    this.count = count;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditAlbumMineListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditAlbumMineListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params; the root is added only by the explicit check below.
    View root = inflater.inflate(R.layout.item_edit_album_mine_list, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditAlbumMineListBinding bind(@NonNull View rootView) {
    int id;
    // With count missing, cover, title and check pass and id is R.id.count at the break.
    missingId: {
      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      id = R.id.check;
      AppCompatImageView check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }
      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }
      // The cast requires a ConstraintLayout root.
      return new ItemEditAlbumMineListBinding((ConstraintLayout) rootView, cover, title, check, count);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
