/*
 * Wraps a layout whose root is itself a TextView, so bind does no child lookups, only a null check
 * and a cast. The one-argument inflate passes a null parent and no attachment on to the
 * three-argument form.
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
 * Selectable row of the album sort popup (AlbumSortPopupWindow): the root is the TextView itself.
 */
public final class LayoutItemAlbumSortBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private LayoutItemAlbumSortBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemAlbumSortBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the XML root's layout attributes are not turned into layout params; the
    // caller adds the view wherever it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemAlbumSortBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_item_album_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemAlbumSortBinding bind(@NonNull View rootView) {
    // Throws with the message rootView on null; a root that is not a TextView throws
    // ClassCastException at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new LayoutItemAlbumSortBinding((TextView) rootView);
  }
}
