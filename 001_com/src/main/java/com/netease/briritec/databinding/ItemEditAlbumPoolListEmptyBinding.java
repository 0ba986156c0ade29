/*
 * Binds item_edit_album_pool_list_empty, keeping only the ConstraintLayout root. The two-argument
 * inflate inflates detached and casts the root without looking up any children. The one-argument
 * overload passes no parent, and the three-argument overload attaches the root when asked.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.netease.briritec.R;

public final class ItemEditAlbumPoolListEmptyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public ItemEditAlbumPoolListEmptyBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditAlbumPoolListEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    View rootView = inflater.inflate(R.layout.item_edit_album_pool_list_empty, parent, false);
    // A null inflation result is reported as a NullPointerException whose message is rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires a ConstraintLayout root, or it throws ClassCastException.
    return new ItemEditAlbumPoolListEmptyBinding((ConstraintLayout) rootView);
  }

  @NonNull
  public static ItemEditAlbumPoolListEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null);
  }

  @NonNull
  public static ItemEditAlbumPoolListEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    ItemEditAlbumPoolListEmptyBinding binding = inflate(inflater, parent);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(binding.getRoot());
    }
    return binding;
  }
}
