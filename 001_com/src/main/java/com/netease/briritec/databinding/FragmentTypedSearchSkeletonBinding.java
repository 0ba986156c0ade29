/*
 * Binds the fragment_typed_search_skeleton layout, whose root view is itself a RecyclerView. bind
 * accepts the recyclerView id either on the root or on a descendant, and throws a
 * NullPointerException with the id's resource name when neither has it.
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

public final class FragmentTypedSearchSkeletonBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The root is itself a RecyclerView. The field holds the second argument, which bind() makes the root.
   */
  public FragmentTypedSearchSkeletonBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTypedSearchSkeletonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTypedSearchSkeletonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_typed_search_skeleton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTypedSearchSkeletonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findChildViewById does not match the view it is called on. Without the getId check, a root
      // carrying this id would be reported as missing.
      id = R.id.recyclerView;
      // The root itself carries the id, so it is its own recyclerView.
      RecyclerView recyclerView = rootView.getId() == id ? (RecyclerView) rootView
          : ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      // When the root has the id, both arguments are the same RecyclerView. If a descendant
      // matched instead, they differ, and the root must still be a RecyclerView for the cast.
      return new FragmentTypedSearchSkeletonBinding((RecyclerView) rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
