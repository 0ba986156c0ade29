package com.netease.briritec.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentVideoEpisodesEmbyBinding implements ViewBinding {
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout secondFrameLayout;

  /**
   * The root frame layout is stored as frameLayout. secondFrameLayout is a different, nested
   * frame.
   */
  public FragmentVideoEpisodesEmbyBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull FrameLayout secondFrameLayout) {
    this.frameLayout = rootView;
    this.recyclerView = recyclerView;
    this.secondFrameLayout = secondFrameLayout;
  }
}
