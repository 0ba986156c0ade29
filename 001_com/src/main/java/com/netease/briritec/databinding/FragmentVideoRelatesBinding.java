/*
 * Binds the fragment_video_relates layout, a ConstraintLayout root with one RecyclerView. Both
 * inflate overloads lead to bind, which finds that RecyclerView by the recyclerView id and stores
 * it in the field relatesRecycler.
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

public final class FragmentVideoRelatesBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final RecyclerView relatesRecycler;

  public FragmentVideoRelatesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView) {
    // root is the only reference kept to the root view, and getRoot returns it.
    this.root = rootView;
    this.relatesRecycler = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentVideoRelatesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoRelatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. addView below requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_video_relates, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoRelatesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id is recyclerView while the field is relatesRecycler. A missing view is reported by
      // the id's resource name, not by the field name.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      // The cast requires a ConstraintLayout root.
      return new FragmentVideoRelatesBinding((ConstraintLayout) rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
