/*
 * Wraps a MaterialTextView that is itself the whole root, with no child views tracked; the
 * constructor is private, and getRoot returns that text view.
 */
package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

public final class ItemDetailVersionEmbyBinding implements ViewBinding {
  @NonNull
  private final MaterialTextView rootView;

  private ItemDetailVersionEmbyBinding(@NonNull MaterialTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialTextView getRoot() {
    return rootView;
  }
}
