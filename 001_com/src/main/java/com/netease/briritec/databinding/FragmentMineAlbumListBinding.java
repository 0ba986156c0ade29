/*
 * Inflates the fragment_mine_album_list layout and binds its single RecyclerView. bind performs
 * one lookup, so the labelled block has one break path, and on failure the message names the album
 * list's resource.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentMineAlbumListBinding implements ViewBinding {
    @NonNull
    public final RecyclerView albumList;

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Takes a list already found by bind or by the caller; no adapter or layout manager is set
     * here.
     */
    public FragmentMineAlbumListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView albumList) {
        this.rootView = rootView;
        this.albumList = albumList;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

  @NonNull
  public static FragmentMineAlbumListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with a null parent means the root is never attached and gets no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineAlbumListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_mine_album_list, parent, false);
    // parent must be non-null when attachToParent is true; the root is attached before bind checks
    // for the list.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineAlbumListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.albumList;
      // The search covers descendants of the root's children, and the cast also accepts any
      // RecyclerView subclass under this id.
      RecyclerView albumList = ViewBindings.findChildViewById(rootView, id);
      if (albumList == null) {
        break missingId;
      }
      // The cast requires the layout's root element to be a ConstraintLayout, or it throws
      // ClassCastException.
      return new FragmentMineAlbumListBinding((ConstraintLayout) rootView, albumList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
