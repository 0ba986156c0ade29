/*
 * Holds the six views of the search screen, the root plus five children, as public final fields.
 * It has no inflate or bind method, so whoever constructs it must pass views that already exist.
 */
package com.netease.briritec.databinding;

import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.viewbinding.ViewBinding;

/**
 * Views of the search screen (layout activity_search). SearchActivity looks the views up itself
 * and builds this holder.
 */
public final class ActivitySearchBinding implements ViewBinding {
  /**
   * rootView is public here as well as returned by getRoot, which gives the same object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView cornerImage;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final ImageView overlay;

  @NonNull
  public final HorizontalGridView tabs;

  public ActivitySearchBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView cornerImage,
      @NonNull EditText etSearch, @NonNull FragmentContainerView fragmentContainer,
      @NonNull ImageView overlay, @NonNull HorizontalGridView tabs) {
    this.rootView = rootView;
    this.cornerImage = cornerImage;
    this.etSearch = etSearch;
    this.fragmentContainer = fragmentContainer;
    this.overlay = overlay;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
