/*
 * Gives typed access to the views of activity_login_device_detail under a FrameLayout root: a
 * title bar, an empty-state block, five device text fields, an action button and a refresh tip.
 * The inflate overloads inflate that layout and hand the root to bind. bind looks up the fifteen
 * child views in field order and constructs the binding only when all are found. The first missing
 * ID stops the lookup and becomes the text of a NullPointerException.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;
import com.ps.common.components.button.PSButton;

public final class ActivityLoginDeviceDetailBinding implements ViewBinding {
  /**
   * The layout's FrameLayout root, distinct from rootLayout below, which is a LinearLayout child
   * found by ID.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * bind finds rootLayout among the root's descendants, so it is never the root view itself.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout titleBar;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout primaryLayout;

  @NonNull
  public final ImageView primaryEmptyIcon;

  @NonNull
  public final TextView primaryEmptyText;

  @NonNull
  public final LinearLayout deviceInfoLayout;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView deviceType;

  @NonNull
  public final TextView deviceLoginTime;

  @NonNull
  public final TextView deviceLocation;

  @NonNull
  public final TextView deviceIp;

  @NonNull
  public final PSButton actionButton;

  @NonNull
  public final TextView refreshTip;

  /**
   * Takes fifteen views, many of the same type, so the argument order must match bind's call
   * exactly; swapping two TextViews compiles but wires the wrong view.
   */
  private ActivityLoginDeviceDetailBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout rootLayout, @NonNull LinearLayout titleBar, @NonNull AppCompatImageButton backButton, @NonNull TextView title, @NonNull LinearLayout primaryLayout, @NonNull ImageView primaryEmptyIcon, @NonNull TextView primaryEmptyText, @NonNull LinearLayout deviceInfoLayout, @NonNull TextView deviceName, @NonNull TextView deviceType, @NonNull TextView deviceLoginTime, @NonNull TextView deviceLocation, @NonNull TextView deviceIp, @NonNull PSButton actionButton, @NonNull TextView refreshTip) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.titleBar = titleBar;
    this.backButton = backButton;
    this.title = title;
    this.primaryLayout = primaryLayout;
    this.primaryEmptyIcon = primaryEmptyIcon;
    this.primaryEmptyText = primaryEmptyText;
    this.deviceInfoLayout = deviceInfoLayout;
    this.deviceName = deviceName;
    this.deviceType = deviceType;
    this.deviceLoginTime = deviceLoginTime;
    this.deviceLocation = deviceLocation;
    this.deviceIp = deviceIp;
    this.actionButton = actionButton;
    this.refreshTip = refreshTip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginDeviceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginDeviceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; parent only supplies layout params, and attaching is done
    // separately so it cannot happen twice.
    View root = inflater.inflate(R.layout.activity_login_device_detail, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginDeviceDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so breaking out of this block leaves id at the view
    // that was not found.
    missingId: {
      id = R.id.rootLayout;
      LinearLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.titleBar;
      LinearLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.backButton;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The empty-state views and the device info views are all required together; bind sets no
      // visibility, so which block shows is up to the caller.
      id = R.id.primaryLayout;
      LinearLayout primaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (primaryLayout == null) {
        break missingId;
      }

      id = R.id.primaryEmptyIcon;
      ImageView primaryEmptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (primaryEmptyIcon == null) {
        break missingId;
      }

      id = R.id.primaryEmptyText;
      TextView primaryEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (primaryEmptyText == null) {
        break missingId;
      }

      // Five device text fields follow; dropping one from the layout, e.g. deviceIp, makes bind
      // fail with id/deviceIp in the message.
      id = R.id.deviceInfoLayout;
      LinearLayout deviceInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (deviceInfoLayout == null) {
        break missingId;
      }

      id = R.id.deviceName;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.deviceType;
      TextView deviceType = ViewBindings.findChildViewById(rootView, id);
      if (deviceType == null) {
        break missingId;
      }

      id = R.id.deviceLoginTime;
      TextView deviceLoginTime = ViewBindings.findChildViewById(rootView, id);
      if (deviceLoginTime == null) {
        break missingId;
      }

      id = R.id.deviceLocation;
      TextView deviceLocation = ViewBindings.findChildViewById(rootView, id);
      if (deviceLocation == null) {
        break missingId;
      }

      id = R.id.deviceIp;
      TextView deviceIp = ViewBindings.findChildViewById(rootView, id);
      if (deviceIp == null) {
        break missingId;
      }

      // findChildViewById returns its result cast to the variable's type, so a view of another
      // class under this ID throws ClassCastException here rather than yielding null.
      id = R.id.actionButton;
      PSButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.refreshTip;
      TextView refreshTip = ViewBindings.findChildViewById(rootView, id);
      if (refreshTip == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed; the cast requires the layout root to be a
      // FrameLayout.
      return new ActivityLoginDeviceDetailBinding((FrameLayout) rootView, rootLayout, titleBar, backButton, title, primaryLayout, primaryEmptyIcon, primaryEmptyText, deviceInfoLayout, deviceName, deviceType, deviceLoginTime, deviceLocation, deviceIp, actionButton, refreshTip);
    }
    // The resource name here is the full package:type/entry form of the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
