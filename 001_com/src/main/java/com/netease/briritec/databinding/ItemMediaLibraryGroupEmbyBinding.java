/*
 * Inflates a group row with a menu RecyclerView, an openServer button, a refresh text, a title
 * text and an inner ConstraintLayout. The two-argument inflate finds the five children by id in
 * order and throws on the first missing one. The one-argument overload passes a null parent. The
 * three-argument overload delegates, then attaches the root if asked.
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

public final class ItemMediaLibraryGroupEmbyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView menu;

  @NonNull
  public final MaterialButton openServer;

  @NonNull
  public final TextView refreshText;

  @NonNull
  public final TextView title;

  /**
   * Found by id among the root's descendants, so it is distinct from the rootView that getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout root;

  public ItemMediaLibraryGroupEmbyBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView menu, @NonNull MaterialButton openServer,
      @NonNull TextView refreshText, @NonNull TextView title,
      @NonNull ConstraintLayout root) {
    this.rootView = rootView;
    this.menu = menu;
    this.openServer = openServer;
    this.refreshText = refreshText;
    this.title = title;
    this.root = root;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMediaLibraryGroupEmbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot false returns the inflated root itself, which the lookups search under. With a
    // null parent, the root's layout attributes are not resolved against a container.
    View root = inflater.inflate(2131493045, parent, false);
    int id;
    // id is assigned before each lookup, so after a break it names the first child not found. For
    // example, a layout lacking refreshText fails after menu and openServer, and the message gives
    // refreshText's id.
    missingId: {
      id = 2131296922;
      RecyclerView menu = ViewBindings.findChildViewById(root, id);
      if (menu == null) {
        break missingId;
      }

      id = 2131297030;
      MaterialButton openServer = ViewBindings.findChildViewById(root, id);
      if (openServer == null) {
        break missingId;
      }

      id = 2131297452;
      TextView refreshText = ViewBindings.findChildViewById(root, id);
      if (refreshText == null) {
        break missingId;
      }

      id = 2131297507;
      TextView title = ViewBindings.findChildViewById(root, id);
      if (title == null) {
        break missingId;
      }

      id = 2131297536;
      ConstraintLayout root_ = ViewBindings.findChildViewById(root, id);
      if (root_ == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new ItemMediaLibraryGroupEmbyBinding((ConstraintLayout) root, menu, openServer,
          refreshText, title, root_);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemMediaLibraryGroupEmbyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null);
  }

  @NonNull
  public static ItemMediaLibraryGroupEmbyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    ItemMediaLibraryGroupEmbyBinding binding = inflate(inflater, parent);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(binding.getRoot());
    }
    return binding;
  }
}
