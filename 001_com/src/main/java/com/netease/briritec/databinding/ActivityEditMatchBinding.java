/*
 * Builds a binding for a layout through a single inflate method with no parent, using integer
 * literal IDs. It checks seven child views in a fixed order. One of them is wrapped in a nested
 * LayoutEditSearchConfirmBinding, and two are required but not kept. The first absent view ends
 * the search and raises a NullPointerException naming its resource. Otherwise the constructor
 * receives the root, the back button, the nested binding, the list, the loading view and the
 * content layout.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.netease.briritec.widget.LoadingView;
import com.ps.library.recyclerView.RefreshRecyclerView;

public final class ActivityEditMatchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  /**
   * A nested binding built from the included view, not the view itself; its own views are reached
   * through it.
   */
  @NonNull
  public final LayoutEditSearchConfirmBinding confirmLayout;

  @NonNull
  public final RefreshRecyclerView recyclerView;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Stores the arguments as given; inflate is the path that ensures each was found.
   */
  public ActivityEditMatchBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton,
      @NonNull LayoutEditSearchConfirmBinding confirmLayout,
      @NonNull RefreshRecyclerView recyclerView, @NonNull LoadingView loadingView,
      @NonNull ConstraintLayout contentLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.confirmLayout = confirmLayout;
    this.recyclerView = recyclerView;
    this.loadingView = loadingView;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditMatchBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false attachToRoot mean the root comes back detached and without
    // parent-built LayoutParams.
    View root = inflater.inflate(2131492901, null, false);
    // id holds the ID of the lookup in progress and names the missing view after a break.
    int id;
    // Each null result leaves the block at once. For example, if the included layout is missing,
    // the divider and everything after it are never searched.
    missingId: {
      id = 2131296406;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(root, id);
      if (backButton == null) {
        break missingId;
      }

      id = 2131296512;
      View confirmLayout = ViewBindings.findChildViewById(root, id);
      if (confirmLayout == null) {
        break missingId;
      }
      // The found view is passed straight to LayoutEditSearchConfirmBinding.bind, and only the
      // resulting binding is kept.
      LayoutEditSearchConfirmBinding binding_confirmLayout = LayoutEditSearchConfirmBinding.bind(confirmLayout);

      // Required by the layout but not kept as a field.
      id = 2131296625;
      MaterialDivider divider = ViewBindings.findChildViewById(root, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131296922;
      RefreshRecyclerView recyclerView = ViewBindings.findChildViewById(root, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131296937;
      LoadingView loadingView = ViewBindings.findChildViewById(root, id);
      if (loadingView == null) {
        break missingId;
      }

      // Required by the layout but not kept as a field.
      id = 2131297507;
      TextView titleText = ViewBindings.findChildViewById(root, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131297522;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(root, id);
      if (contentLayout == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; another root type raises ClassCastException.
      return new ActivityEditMatchBinding((ConstraintLayout) root, backButton,
          binding_confirmLayout, recyclerView, loadingView, contentLayout);
    }
    // Only reached through a break; id still holds the failed lookup.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
