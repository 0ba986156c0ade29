/*
 * Binds a path header whose LinearLayout root holds two text views, one for the owner and one for
 * the path. Both inflate overloads inflate without attaching, add the root to the parent only when
 * asked and hand it to bind. bind finds the two children by id or throws.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class ItemHeaderPathBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView headerPathOwnerTextView;

  @NonNull
  public final AppCompatTextView headerPathTextView;

  public ItemHeaderPathBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView headerPathOwnerTextView,
      @NonNull AppCompatTextView headerPathTextView) {
    this.rootView = rootView;
    this.headerPathOwnerTextView = headerPathOwnerTextView;
    this.headerPathTextView = headerPathTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHeaderPathBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHeaderPathBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so the returned view is the LinearLayout root that bind casts.
    View root = inflater.inflate(R.layout.item_header_path, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHeaderPathBinding bind(@NonNull View rootView) {
    int id;
    // The owner view is looked up first, so when both are missing the message names the owner's
    // id.
    missingId: {
      id = R.id.headerPathOwnerTextView;
      AppCompatTextView headerPathOwnerTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerPathOwnerTextView == null) {
        break missingId;
      }
      id = R.id.headerPathTextView;
      AppCompatTextView headerPathTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerPathTextView == null) {
        break missingId;
      }
      // The cast throws ClassCastException if bind is given a root that is not a LinearLayout.
      return new ItemHeaderPathBinding((LinearLayout) rootView, headerPathOwnerTextView, headerPathTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
