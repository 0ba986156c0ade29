/*
 * Binds item_edit_album_add_custom, keeping only the root ConstraintLayout. inflate creates the
 * tree detached, adds it to the parent when asked, and ends in bind. bind does no child lookups,
 * so it cannot fail with a missing-view error.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemEditAlbumAddCustomBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public ItemEditAlbumAddCustomBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditAlbumAddCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditAlbumAddCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.item_edit_album_add_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditAlbumAddCustomBinding bind(@NonNull View rootView) {
    // Only a cast; a root of any other type throws ClassCastException.
    return new ItemEditAlbumAddCustomBinding((ConstraintLayout) rootView);
  }
}
