package com.netease.briritec.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

/**
 * Path header row inside a LinearLayout root, with one text view for the owner and one for the
 * path.
 */
public final class ItemHeaderPathBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView headerPathOwnerTextView;

  @NonNull
  public final AppCompatTextView headerPathTextView;

  public ItemHeaderPathBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView headerPathOwnerTextView,
      @NonNull AppCompatTextView headerPathTextView) {
    this.rootView = rootView;
    this.headerPathOwnerTextView = headerPathOwnerTextView;
    this.headerPathTextView = headerPathTextView;
  }
}
