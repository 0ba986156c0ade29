/*
 * Holds a ConstraintLayout root plus a shapeable cover container, a content layout and a name
 * label. Every view arrives through the public constructor, which stores them as given.
 */
package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ps.library.shapeable.ShapeableConstraintLayout;

public final class ActivityCustomAlbumBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeableConstraintLayout coverLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatTextView nameText;

  /**
   * Nothing here checks that the three child views belong to rootView's tree; the caller is
   * responsible for passing matching views.
   */
  public ActivityCustomAlbumBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableConstraintLayout coverLayout, @NonNull ConstraintLayout contentLayout,
      @NonNull AppCompatTextView nameText) {
    this.rootView = rootView;
    this.coverLayout = coverLayout;
    this.contentLayout = contentLayout;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
