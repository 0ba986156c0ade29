/*
 * Wraps a layout whose root is a single CheckBox, so there are no child lookups: inflate inflates
 * the layout, and bind only checks for null and casts. The private constructor means instances
 * come only from bind.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.netease.briritec.R;

/**
 * Binds item_media_list, one row of MediaListAdapter: a check box with the media path.
 */
public final class ItemMediaListBinding implements ViewBinding {
  @NonNull
  private final CheckBox rootView;

  private ItemMediaListBinding(@NonNull CheckBox rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CheckBox getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMediaListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the CheckBox as the returned view; parent must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_media_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMediaListBinding bind(@NonNull View rootView) {
    // The explicit check yields a NullPointerException named rootView; a root that is not a
    // CheckBox fails with ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ItemMediaListBinding((CheckBox) rootView);
  }
}
