/*
 * Holds a LinearLayout as the root of a ViewBinding; the constructor is private, and getRoot
 * returns the stored layout unchanged.
 */
package com.netease.briritec.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemCacheSizeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemCacheSizeBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
