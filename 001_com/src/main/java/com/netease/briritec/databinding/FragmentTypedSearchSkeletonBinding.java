package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentTypedSearchSkeletonBinding implements ViewBinding {
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The root is itself a RecyclerView. The field holds the second argument, not the root.
   */
  public FragmentTypedSearchSkeletonBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
  }
}
