package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * The root and albumList are both RecyclerView. The constructor keeps them separately and does not
 * check whether they are the same instance.
 */
public final class ActivitySkeletonEmbyAlbumListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView albumList;

  public ActivitySkeletonEmbyAlbumListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView albumList) {
    this.rootView = rootView;
    this.albumList = albumList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

}
