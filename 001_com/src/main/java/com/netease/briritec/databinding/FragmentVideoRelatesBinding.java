package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentVideoRelatesBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  /**
   * Exposes only the root layout as a field, not the recycler view passed alongside it.
   */
  public FragmentVideoRelatesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView) {
    this.root = rootView;
  }
}
