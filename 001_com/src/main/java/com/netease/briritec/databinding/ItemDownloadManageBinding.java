package com.netease.briritec.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.netease.briritec.widget.DownloadManageItemLayout;

/**
 * Root is DownloadManageItemLayout, and getRoot returns that type, so callers reach its own
 * methods without casting.
 */
public final class ItemDownloadManageBinding implements ViewBinding {
  @NonNull
  public final DownloadManageItemLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView action;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final TextView size;

  @NonNull
  public final TextView speed;

  @NonNull
  public final TextView status;

  /**
   * icon and action are both ImageView, and title, size, speed and status are all TextView;
   * argument order alone decides which view each field holds.
   */
  public ItemDownloadManageBinding(@NonNull DownloadManageItemLayout rootView,
      @NonNull ImageView icon, @NonNull ImageView action, @NonNull TextView title,
      @NonNull LinearProgressIndicator progress, @NonNull TextView size, @NonNull TextView speed,
      @NonNull TextView status) {
    this.rootView = rootView;
    this.icon = icon;
    this.action = action;
    this.title = title;
    this.progress = progress;
    this.size = size;
    this.speed = speed;
    this.status = status;
  }

  @Override
  @NonNull
  public DownloadManageItemLayout getRoot() {
    return rootView;
  }
}
