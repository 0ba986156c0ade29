/*
 * Binds item_device_list, a ShapeableConstraintLayout root with name, ip, status and version
 * texts, an icon and a divider. inflate inflates detached, attaches when asked, and hands the root
 * to bind. bind finds the six children in field order and builds the binding only when every one
 * is present. Otherwise it throws with the missing child's resource name.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.typography.PSTextView;
import com.ps.library.shapeable.ShapeableConstraintLayout;

public final class ItemDeviceListBinding implements ViewBinding {
  @NonNull
  public final ShapeableConstraintLayout rootView;

  @NonNull
  public final PSTextView name;

  /**
   * Declared as a plain View, so whatever view carries this id is accepted.
   */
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
   * The argument order matches bind's constructor call; the two must change together.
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

  @NonNull
  public static ItemDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done explicitly below.
    View root = inflater.inflate(R.layout.item_device_list, parent, false);
    // Needs a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceListBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup; if ip is missing, for example, name, divider and icon pass and
    // the exception names ip.
    missingId: {
      id = R.id.name;
      PSTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }
      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }
      id = R.id.ip;
      PSTextView ip = ViewBindings.findChildViewById(rootView, id);
      if (ip == null) {
        break missingId;
      }
      id = R.id.status;
      PSTextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }
      id = R.id.version;
      PSTextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }
      // Throws ClassCastException unless the root is a ShapeableConstraintLayout.
      return new ItemDeviceListBinding((ShapeableConstraintLayout) rootView, name, divider, icon, ip, status, version);
    }
    // Reached only by a break from the labelled block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
