/*
 * Binds activity_source_list's toolbar and RecyclerView under a ConstraintLayout root. The inflate
 * overloads inflate that layout and call bind. bind looks up the list, then the toolbar, and
 * throws a NullPointerException naming the first missing ID. The public constructor also lets a
 * caller build the binding directly from views it holds.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.R;
import com.ps.common.components.toolbar.PSToolbar;

/**
 * Binds activity_source_list (SourceListActivity): the toolbar and the list.
 */
public final class ActivitySourceListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final PSToolbar toolbar;

  /**
   * Public, so unlike bind it accepts views without any lookup or null check.
   */
  public ActivitySourceListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView list,
      @NonNull PSToolbar toolbar) {
    this.rootView = rootView;
    this.list = list;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySourceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySourceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; parent only informs layout params, and the addView below attaches it when
    // asked, throwing if parent is null.
    View root = inflater.inflate(R.layout.activity_source_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySourceListBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks to the throw with id still set to the missing view's ID.
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) break missingId;
      id = R.id.toolbar;
      PSToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) break missingId;
      // The cast requires a ConstraintLayout root; a different root type throws
      // ClassCastException.
      return new ActivitySourceListBinding((ConstraintLayout) rootView, list, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
