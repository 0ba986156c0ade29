package com.netease.briritec.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the back button, a list and a container beside the root layout; all fields are final.
 */
public final class ActivityNewSourceBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final FrameLayout container;

  /**
   * Each argument has a distinct type, so an order mistake fails to compile.
   */
  public ActivityNewSourceBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull RecyclerView listView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.listView = listView;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
