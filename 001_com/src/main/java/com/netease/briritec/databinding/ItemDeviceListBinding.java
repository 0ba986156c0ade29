package com.netease.briritec.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.typography.PSTextView;
import com.ps.library.shapeable.ShapeableConstraintLayout;

/**
 * Device row binding; divider is typed as a plain View, so only View methods apply to it without a
 * cast.
 */
public final class ItemDeviceListBinding implements ViewBinding {
  @NonNull
  public final ShapeableConstraintLayout rootView;

  @NonNull
  public final PSTextView name;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final PSTextView ip;

  @NonNull
  public final PSTextView status;

  @NonNull
  public final PSTextView version;

  /**
   * Four arguments are PSTextView (name, ip, status, version); their order must match the fields,
   * since a swap still compiles.
   */
  public ItemDeviceListBinding(@NonNull ShapeableConstraintLayout rootView,
      @NonNull PSTextView name, @NonNull View divider, @NonNull AppCompatImageView icon,
      @NonNull PSTextView ip, @NonNull PSTextView status, @NonNull PSTextView version) {
    this.rootView = rootView;
    this.name = name;
    this.divider = divider;
    this.icon = icon;
    this.ip = ip;
    this.status = status;
    this.version = version;
  }

  @Override
  @NonNull
  public ShapeableConstraintLayout getRoot() {
    return rootView;
  }
}
