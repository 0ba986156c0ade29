/*
 * Typed holder for window_custom_album: a LinearLayout root with four TextView rows. inflate
 * builds the tree and passes its root to bind. bind looks up search, multiSelect, edit and delete
 * in that order and builds the holder only when all four exist. The first missing one raises a
 * NullPointerException naming its resource.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.R;

/** The album list's "more" menu: search, multi-select, edit and delete rows. */
public final class WindowCustomAlbumBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView search;

  @NonNull
  public final TextView multiSelect;

  @NonNull
  public final TextView edit;

  @NonNull
  public final TextView delete;

  private WindowCustomAlbumBinding(@NonNull LinearLayout rootView, @NonNull TextView search,
      @NonNull TextView multiSelect, @NonNull TextView edit, @NonNull TextView delete) {
    this.rootView = rootView;
    this.search = search;
    this.multiSelect = multiSelect;
    this.edit = edit;
    this.delete = delete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WindowCustomAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is left unattached for the caller to host.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WindowCustomAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the view is attached by hand, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.window_custom_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WindowCustomAlbumBinding bind(@NonNull View rootView) {
    int id;
    // id follows each lookup, so a break leaves the ID of the missing row. For example, a layout
    // without edit reports edit even though search and multiSelect were found.
    missingId: {
      id = R.id.search;
      TextView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }
      id = R.id.multiSelect;
      TextView multiSelect = ViewBindings.findChildViewById(rootView, id);
      if (multiSelect == null) {
        break missingId;
      }
      id = R.id.edit;
      TextView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }
      id = R.id.delete;
      TextView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }
      // The root is cast to LinearLayout; any other root type fails with ClassCastException.
      return new WindowCustomAlbumBinding((LinearLayout) rootView, search, multiSelect, edit, delete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
