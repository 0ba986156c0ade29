/*
 * Inflates a layout whose root is itself an AppCompatTextView and wraps it, with no child lookups.
 * The three-argument inflate delegates to the two-argument one and attaches afterwards when asked.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class ItemFileTreePathBinding implements ViewBinding {
  @NonNull
  public final AppCompatTextView rootView;

  public ItemFileTreePathBinding(@NonNull AppCompatTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFileTreePathBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    ItemFileTreePathBinding binding = inflate(inflater, parent);
    if (attachToParent) {
      parent.addView(binding.rootView);
    }
    return binding;
  }

  @NonNull
  public static ItemFileTreePathBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    View root = inflater.inflate(2131493035, parent, false);
    // Guards the cast below. A null root fails here with the message rootView instead of yielding
    // a binding with a null root. A root of another type throws ClassCastException at the cast.
    if (root == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemFileTreePathBinding((AppCompatTextView) root);
  }
}
