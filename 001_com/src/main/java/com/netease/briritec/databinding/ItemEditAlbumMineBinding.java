/*
 * Binds item_edit_album_mine, a ConstraintLayout root with a RecyclerView list and an icon.
 * inflate creates the tree detached, adds it to the parent if asked, and calls bind. bind looks up
 * list and then icon, and throws naming whichever is missing first.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ItemEditAlbumMineBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Only the RecyclerView itself is bound; no adapter or layout manager is set here.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ImageView icon;

  public ItemEditAlbumMineBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView list,
      @NonNull ImageView icon) {
    this.rootView = rootView;
    this.list = list;
    this.icon = icon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditAlbumMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditAlbumMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false, so the addView below is the only place the root gets attached.
    View root = inflater.inflate(R.layout.item_edit_album_mine, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditAlbumMineBinding bind(@NonNull View rootView) {
    int id;
    // If list is absent, the icon is never looked up, and id still holds R.id.list at the break.
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }
      // The cast requires a ConstraintLayout root.
      return new ItemEditAlbumMineBinding((ConstraintLayout) rootView, list, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
