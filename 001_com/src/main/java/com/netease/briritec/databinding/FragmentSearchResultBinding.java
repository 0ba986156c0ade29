/*
 * Plain holder of the search result screen's root, back indicator, fragment container, title and
 * tab row. Unlike its sibling bindings it has no inflate or bind, so every instance comes from the
 * public constructor with views the caller has already found, and nothing here checks them.
 */
package com.netease.briritec.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.viewbinding.ViewBinding;

/**
 * Views of the search result fragment (layout fragment_search_result). SearchResultFragment looks
 * the views up itself and builds this holder; it has one variant (0).
 */
public final class FragmentSearchResultBinding implements ViewBinding {
  /**
   * Public rather than private, unlike the roots of the other bindings; getRoot returns this same
   * object.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView backIndicator;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final TextView resultTitle;

  @NonNull
  public final HorizontalGridView tabs;

  /**
   * Final with an initializer and not set by the constructor, so no instance can carry a different
   * value.
   */
  public final int variant = 0;

  public FragmentSearchResultBinding(@NonNull ConstraintLayout root,
      @NonNull ImageView backIndicator, @NonNull FragmentContainerView fragmentContainer,
      @NonNull TextView resultTitle, @NonNull HorizontalGridView tabs) {
    this.root = root;
    this.backIndicator = backIndicator;
    this.fragmentContainer = fragmentContainer;
    this.resultTitle = resultTitle;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }
}
