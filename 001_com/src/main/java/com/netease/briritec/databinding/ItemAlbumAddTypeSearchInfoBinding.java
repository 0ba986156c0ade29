/*
 * Binds the item_album_add_type_search_info layout, whose root is a single PSTextView that the
 * binding exposes as both rootView and infoText. inflate accepts only a LinearLayoutCompat parent
 * and never attaches the root to it.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.netease.briritec.R;
import com.ps.common.components.typography.PSTextView;

public final class ItemAlbumAddTypeSearchInfoBinding implements ViewBinding {
  @NonNull
  public final PSTextView rootView;

  /** The same view as {@link #rootView}, under the name the screen reads. */
  @NonNull
  public final PSTextView infoText;

  public ItemAlbumAddTypeSearchInfoBinding(@NonNull PSTextView rootView) {
    this.rootView = rootView;
    this.infoText = rootView;
  }

  @Override
  @NonNull
  public PSTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAlbumAddTypeSearchInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable LinearLayoutCompat parent) {
    // attachToRoot is false, so the parent only supplies layout params for the root.
    View root = inflater.inflate(R.layout.item_album_add_type_search_info, parent, false);
    if (root == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed. The cast throws a ClassCastException if the layout root is not a
    // PSTextView.
    return new ItemAlbumAddTypeSearchInfoBinding((PSTextView) root);
  }
}
