/*
 * Binds a layout whose root is a RecyclerView. inflate builds
 * R.layout.activity_skeleton_emby_album_list, and bind looks up albumList, which the constructor
 * stores next to the root. A missing view makes bind throw a NullPointerException naming the id.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ActivitySkeletonEmbyAlbumListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView albumList;

  public ActivitySkeletonEmbyAlbumListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView albumList) {
    this.rootView = rootView;
    this.albumList = albumList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySkeletonEmbyAlbumListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySkeletonEmbyAlbumListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_skeleton_emby_album_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySkeletonEmbyAlbumListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.albumList;
      // The skeleton grid is the root itself (a RecyclerView holds no child views of its own).
      RecyclerView albumList = rootView.findViewById(id);
      // findViewById checks the view itself before its descendants, so when the root carries this
      // id, albumList and rootView are one object; the break happens only if neither the root nor
      // any descendant has the id.
      if (albumList == null) {
        break missingId;
      }
      // Casting rootView to RecyclerView throws ClassCastException for any other root type.
      return new ActivitySkeletonEmbyAlbumListBinding((RecyclerView) rootView, albumList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
