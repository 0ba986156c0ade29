package com.netease.briritec.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ps.library.shapeable.ShapeableConstraintLayout;

public final class DialogCreateAlbumSelectBinding implements ViewBinding {
  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final ImageView closeImage;

  /**
   * A RecyclerView lays out no items until both a LayoutManager and an adapter are set, and
   * nothing in this binding sets them.
   */
  @NonNull
  public final RecyclerView albumList;

  @NonNull
  public final TextView confirmText;

  public DialogCreateAlbumSelectBinding(@NonNull ShapeableConstraintLayout rootView,
      @NonNull AppCompatTextView titleText, @NonNull ImageView closeImage,
      @NonNull RecyclerView albumList, @NonNull TextView confirmText) {
    this.titleText = titleText;
    this.closeImage = closeImage;
    this.albumList = albumList;
    this.confirmText = confirmText;
  }
}
