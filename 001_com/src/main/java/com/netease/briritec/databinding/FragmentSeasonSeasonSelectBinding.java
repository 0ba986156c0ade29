package com.netease.briritec.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ps.library.shapeable.ShapeableLinearLayout;

public final class FragmentSeasonSeasonSelectBinding implements ViewBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView textView;

  /**
   * The root is a shapeable linear layout. Only the image, recycler and text views are kept as
   * fields.
   */
  public FragmentSeasonSeasonSelectBinding(@NonNull ShapeableLinearLayout rootView,
      @NonNull ImageView imageView, @NonNull RecyclerView recyclerView,
      @NonNull AppCompatTextView textView) {
    this.imageView = imageView;
    this.recyclerView = recyclerView;
    this.textView = textView;
  }
}
