/*
 * Holds a RelativeLayout as the root of a ViewBinding; the constructor is private, and getRoot
 * returns the stored layout unchanged.
 */
package com.netease.briritec.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemAlbumSortTitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ItemAlbumSortTitleBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
