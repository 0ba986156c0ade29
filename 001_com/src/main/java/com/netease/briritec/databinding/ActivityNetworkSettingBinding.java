/*
 * Binds the views of the activity_network_setting layout to typed fields. inflate builds the view
 * tree without attaching it, adds it to the parent only on request, and then passes the root to
 * bind. bind looks up each required child by id and stores it in this holder. The root itself must
 * be a ConstraintLayout, and a missing child ends in a NullPointerException naming that id's
 * resource.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.toolbar.PSToolbar;

public final class ActivityNetworkSettingBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout settingsLayout;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final PSToolbar toolbar;

    public ActivityNetworkSettingBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout settingsLayout, @NonNull ImageView imageView, @NonNull PSToolbar toolbar) {
        this.rootView = rootView;
        this.settingsLayout = settingsLayout;
        this.imageView = imageView;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

  @NonNull
  public static ActivityNetworkSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNetworkSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false and added by hand afterwards, so the returned
    // view is always the layout's own root and never the parent, which is what bind needs for its
    // cast.
    View root = inflater.inflate(R.layout.activity_network_setting, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNetworkSettingBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the first absent view. For
    // example, if settingsLayout is found but imageView is not, id stays R.id.imageView for the
    // message below.
    missingId: {
      id = R.id.settingsLayout;
      ConstraintLayout settingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsLayout == null) break missingId;
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) break missingId;
      id = R.id.toolbar;
      PSToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) break missingId;
      // This cast throws ClassCastException if the bound root is not a ConstraintLayout.
      return new ActivityNetworkSettingBinding((ConstraintLayout) rootView, settingsLayout, imageView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
