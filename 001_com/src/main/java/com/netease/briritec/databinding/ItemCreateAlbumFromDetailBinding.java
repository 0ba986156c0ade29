/*
 * Turns the item_create_album_from_detail layout into typed view references. inflate builds the
 * view tree and hands it to bind, which looks up the title child and wraps it together with the
 * root in a binding. A missing title makes bind throw rather than return a partial binding.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.typography.PSTextView;

public final class ItemCreateAlbumFromDetailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final PSTextView title;

  public ItemCreateAlbumFromDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull PSTextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreateAlbumFromDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that passes no parent and never attaches, ending in the same bind call.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreateAlbumFromDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, then adds the root by hand only when asked; parent must be
    // non-null if attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.item_create_album_from_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreateAlbumFromDetailBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a failed lookup jump to the shared error path while id still names
    // the missing child.
    missingId: {
      id = R.id.title;
      PSTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      // The cast requires the layout's root to be a ConstraintLayout, or it throws
      // ClassCastException.
      return new ItemCreateAlbumFromDetailBinding((ConstraintLayout) rootView, title);
    }
    // getResourceName turns the int id into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
