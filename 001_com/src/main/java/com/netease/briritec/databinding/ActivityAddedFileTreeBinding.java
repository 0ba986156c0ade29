/*
 * Wraps only a ConstraintLayout root and returns it from getRoot; its constructor is private and
 * it holds no child views.
 */
package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityAddedFileTreeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivityAddedFileTreeBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
