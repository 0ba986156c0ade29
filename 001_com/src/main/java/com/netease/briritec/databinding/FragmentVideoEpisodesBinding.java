package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ps.library.shapeable.ShapeableConstraintLayout;

public final class FragmentVideoEpisodesBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ShapeableConstraintLayout shapeableLayout;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * The root is stored as root, and shapeableLayout is a separate nested layout. It comes after
   * the recycler view, so these arguments stay in this order.
   */
  public FragmentVideoEpisodesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull ShapeableConstraintLayout shapeableLayout,
      @NonNull AppCompatTextView titleText) {
    this.root = rootView;
    this.recyclerView = recyclerView;
    this.shapeableLayout = shapeableLayout;
    this.titleText = titleText;
  }
}
