/*
 * Wraps layout_item_album_sort_title, whose root view is a TextView, with no child lookups. Both
 * inflate overloads end in bind, which null-checks and casts the root, and the private constructor
 * keeps bind as the only way to create an instance.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.netease.briritec.R;

/**
 * Header row of the album sort popup (AlbumSortPopupWindow): the root is the TextView itself.
 */
public final class LayoutItemAlbumSortTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private LayoutItemAlbumSortTitleBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemAlbumSortTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemAlbumSortTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the TextView, not the parent, is returned and cast; when
    // attachToParent is true the view is added by hand, so parent must not be null.
    View root = inflater.inflate(R.layout.layout_item_album_sort_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemAlbumSortTitleBinding bind(@NonNull View rootView) {
    // The explicit null check gives a NullPointerException named rootView; a root of another view
    // type fails with ClassCastException on the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LayoutItemAlbumSortTitleBinding((TextView) rootView);
  }
}
