/*
 * Binds item_download_manage, whose root is a DownloadManageItemLayout from the widget package
 * holding two images, a progress indicator and four text views. inflate creates the tree detached,
 * optionally adds it to the parent, and passes it to bind. bind finds icon, action, title,
 * progress, size, speed and status in that order. It returns the binding only if all seven exist,
 * and otherwise throws a NullPointerException naming the first missing id.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.netease.briritec.widget.DownloadManageItemLayout;

public final class ItemDownloadManageBinding implements ViewBinding {
  /**
   * Typed as DownloadManageItemLayout, so callers get that class from getRoot without casting.
   */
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

  @NonNull
  public static ItemDownloadManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDownloadManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; attaching happens below.
    View root = inflater.inflate(R.layout.item_download_manage, parent, false);
    // A null parent with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDownloadManageBinding bind(@NonNull View rootView) {
    int id;
    // Each failing check breaks to the shared error path; with status missing, six lookups pass
    // first and id holds R.id.status.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) break missingId;
      id = R.id.action;
      ImageView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) break missingId;
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) break missingId;
      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) break missingId;
      id = R.id.size;
      TextView size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) break missingId;
      id = R.id.speed;
      TextView speed = ViewBindings.findChildViewById(rootView, id);
      if (speed == null) break missingId;
      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) break missingId;
      // Throws ClassCastException if the inflated root is not a DownloadManageItemLayout.
      return new ItemDownloadManageBinding((DownloadManageItemLayout) rootView, icon, action, title, progress, size, speed, status);
    }
    // Turns the int id into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
