package com.netease.briritec.databinding;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.flexbox.FlexboxLayout;

/**
 * Holds the detail download screen views as references only, with no inflation here.
 */
public final class ActivityDetailDownloadBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FlexboxLayout tagLayout;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout secondContainer;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout infoLayout;

  /**
   * Several arguments share a type: container and secondContainer, statusText and titleText, and
   * the ConstraintLayout slots. Argument order must be kept exactly as listed.
   */
  public ActivityDetailDownloadBinding(@NonNull ConstraintLayout rootView,
      @NonNull FlexboxLayout tagLayout, @NonNull AppCompatImageButton backButton,
      @NonNull ConstraintLayout footerLayout, @NonNull RecyclerView listView,
      @NonNull FrameLayout container, @NonNull FrameLayout secondContainer,
      @NonNull TextView statusText, @NonNull TextView titleText,
      @NonNull ConstraintLayout infoLayout) {
    this.rootView = rootView;
    this.tagLayout = tagLayout;
    this.backButton = backButton;
    this.footerLayout = footerLayout;
    this.listView = listView;
    this.container = container;
    this.secondContainer = secondContainer;
    this.statusText = statusText;
    this.titleText = titleText;
    this.infoLayout = infoLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
