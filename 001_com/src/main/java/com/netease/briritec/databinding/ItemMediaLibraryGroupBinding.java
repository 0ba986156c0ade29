/*
 * Inflates a group row and binds its name text, poster RecyclerView, refresh button and an inner
 * ConstraintLayout. The two-argument inflate does the lookups and throws on the first missing
 * child. The one-argument form passes a null parent. The three-argument form delegates and
 * attaches afterwards if asked.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

public final class ItemMediaLibraryGroupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final RecyclerView postersRecyclerView;

  @NonNull
  public final MaterialButton refreshButton;

  /**
   * A ConstraintLayout found by id beneath the layout root. It is a different view from rootView,
   * which getRoot returns.
   */
  @NonNull
  public final ConstraintLayout root;

  public ItemMediaLibraryGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView name, @NonNull RecyclerView postersRecyclerView,
      @NonNull MaterialButton refreshButton, @NonNull ConstraintLayout root) {
    this.rootView = rootView;
    this.name = name;
    this.postersRecyclerView = postersRecyclerView;
    this.refreshButton = refreshButton;
    this.root = root;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMediaLibraryGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // The inner view is held in root_ because the name root is taken by this inflated layout root.
    View root = inflater.inflate(2131493044, parent, false);
    int id;
    // id is set before each lookup, so a break leaves it on the missing child. For example,
    // without a refresh button, name and the RecyclerView were found and the message names the
    // button's id.
    missingId: {
      id = 2131296796;
      TextView name = ViewBindings.findChildViewById(root, id);
      if (name == null) {
        break missingId;
      }

      id = 2131297282;
      RecyclerView postersRecyclerView = ViewBindings.findChildViewById(root, id);
      if (postersRecyclerView == null) {
        break missingId;
      }

      id = 2131297324;
      MaterialButton refreshButton = ViewBindings.findChildViewById(root, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = 2131297536;
      ConstraintLayout root_ = ViewBindings.findChildViewById(root, id);
      if (root_ == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new ItemMediaLibraryGroupBinding((ConstraintLayout) root, name, postersRecyclerView,
          refreshButton, root_);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemMediaLibraryGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null);
  }

  @NonNull
  public static ItemMediaLibraryGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    ItemMediaLibraryGroupBinding binding = inflate(inflater, parent);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(binding.getRoot());
    }
    return binding;
  }
}
