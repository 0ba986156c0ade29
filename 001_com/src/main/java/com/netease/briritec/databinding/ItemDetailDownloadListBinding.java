/*
 * Binds item_detail_download_list, whose ShapeableConstraintLayout root contains twelve named
 * children: images, text views, a frame container, an inner ConstraintLayout and a linear progress
 * indicator. inflate creates the tree without attaching it, optionally adds it to the parent, and
 * always finishes in bind. bind looks the children up one by one in field order and returns a
 * binding only once all twelve are found. The first absent child cuts the search short and is
 * reported by resource name in a NullPointerException. The root itself is never looked up, only
 * cast.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.ps.library.shapeable.ShapeableConstraintLayout;

public final class ItemDetailDownloadListBinding implements ViewBinding {
  /**
   * Typed as ShapeableConstraintLayout, so getRoot gives callers that type without a cast.
   */
  @NonNull
  public final ShapeableConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  /**
   * Declared as a plain View, so any view type carrying this id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView title;

  @NonNull
  public final ShapeableImageView cover;

  @NonNull
  public final TextView size;

  @NonNull
  public final TextView status;

  @NonNull
  public final LinearProgressIndicator progress;

  /**
   * Found by id like the other children; it is a separate ConstraintLayout from the root.
   */
  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final TextView speed;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView count;

  /**
   * Takes all thirteen views in the order bind passes them; the argument order must stay in step
   * with bind's final constructor call.
   */
  public ItemDetailDownloadListBinding(@NonNull ShapeableConstraintLayout rootView,
      @NonNull ImageView icon, @NonNull View divider, @NonNull FrameLayout container,
      @NonNull TextView title, @NonNull ShapeableImageView cover, @NonNull TextView size,
      @NonNull TextView status, @NonNull LinearProgressIndicator progress,
      @NonNull ConstraintLayout content, @NonNull TextView speed, @NonNull TextView time,
      @NonNull TextView count) {
    this.rootView = rootView;
    this.icon = icon;
    this.divider = divider;
    this.container = container;
    this.title = title;
    this.cover = cover;
    this.size = size;
    this.status = status;
    this.progress = progress;
    this.content = content;
    this.speed = speed;
    this.time = time;
    this.count = count;
  }

  @Override
  @NonNull
  public ShapeableConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDetailDownloadListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDetailDownloadListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used for layout params only; attaching happens below.
    View root = inflater.inflate(R.layout.item_detail_download_list, parent, false);
    // Calling with attachToParent true and a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDetailDownloadListBinding bind(@NonNull View rootView) {
    int id;
    // The block body runs straight through when every lookup succeeds; for example, if speed is
    // missing, the nine earlier lookups pass, id holds R.id.speed at the break, and the message
    // names speed.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) break missingId;
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) break missingId;
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) break missingId;
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) break missingId;
      id = R.id.cover;
      ShapeableImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) break missingId;
      id = R.id.size;
      TextView size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) break missingId;
      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) break missingId;
      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) break missingId;
      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) break missingId;
      id = R.id.speed;
      TextView speed = ViewBindings.findChildViewById(rootView, id);
      if (speed == null) break missingId;
      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) break missingId;
      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) break missingId;
      // Throws ClassCastException if the root is not a ShapeableConstraintLayout.
      return new ItemDetailDownloadListBinding((ShapeableConstraintLayout) rootView, icon, divider, container, title, cover, size, status, progress, content, speed, time, count);
    }
    // Reached only through a break, with id naming the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
