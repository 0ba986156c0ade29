/*
 * Wraps an existing ConstraintLayout as a binding: the constructor stores it and getRoot returns
 * it, with no inflate or bind to build or check it.
 */
package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivitySkeletonEditMediaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  public ActivitySkeletonEditMediaBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
