/*
 * Binds item_edit_album_pool_list, a ConstraintLayout root with a cover image plus title and count
 * texts. The two-argument inflate inflates detached and checks the three children by literal ids
 * in order. It throws naming the first missing id, and otherwise returns the binding. The
 * one-argument overload supplies a null parent, and the three-argument overload attaches the root
 * afterward.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.R;

public final class ItemEditAlbumPoolListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView count;

  /**
   * Stores the views as given; the two-argument inflate is the path that checks them first.
   */
  public ItemEditAlbumPoolListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cover, @NonNull TextView title, @NonNull TextView count) {
    this.rootView = rootView;
    this.cover = cover;
    this.title = title;
    this.count = count;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditAlbumPoolListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Inflating unattached keeps the parent unchanged if a check below fails.
    View rootView = inflater.inflate(R.layout.item_edit_album_pool_list, parent, false);
    // id holds the last looked-up child so a missing one can be reported by name
    int id;
    missingId: {
      // Literal ids; a child counts as found only if its id equals the value exactly.
      id = 2131296362;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      // With title missing, cover passes and the exception names this id.
      id = 2131297056;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131297452;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root.
      return new ItemEditAlbumPoolListBinding((ConstraintLayout) rootView, cover, title, count);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemEditAlbumPoolListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null);
  }

  @NonNull
  public static ItemEditAlbumPoolListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    ItemEditAlbumPoolListBinding binding = inflate(inflater, parent);
    // Needs a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(binding.getRoot());
    }
    return binding;
  }
}
