/*
 * Wraps a view the caller has already built so it can be passed as a ViewBinding; it inflates
 * nothing and looks up no children.
 */
package com.netease.briritec.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityMediafileBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  public ActivityMediafileBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
