/*
 * Wraps an already inflated root in a view binding that has no child views. bind throws a
 * NullPointerException naming "rootView" for null input. getRoot returns the stored view.
 */
package com.ps.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A view binding for the layout_shimmer XML.
 */
public final class LayoutShimmerBinding implements ViewBinding {
  private final View rootView;

  private LayoutShimmerBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShimmerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutShimmerBinding(rootView);
  }
}
