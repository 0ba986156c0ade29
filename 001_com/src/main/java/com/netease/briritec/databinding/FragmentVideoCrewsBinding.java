/*
 * Binds the fragment_video_crews layout, a ConstraintLayout root with a RecyclerView. The
 * two-argument inflate does both the inflating and the id checks itself. The other overloads call
 * it, and the three-argument one attaches the finished binding's root afterwards. A
 * MaterialTextView with id isTv must be present, but no field keeps it.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.netease.briritec.R;

public final class FragmentVideoCrewsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  public FragmentVideoCrewsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoCrewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Never attached here; a non-null parent only supplies layout params for the root.
    View rootView = inflater.inflate(R.layout.fragment_video_crews, parent, false);
    int id;
    missingId: {
      // Checked only for presence: a layout without isTv throws, even though the binding never
      // exposes that view.
      id = R.id.isTv;
      MaterialTextView isTv = ViewBindings.findChildViewById(rootView, id);
      if (isTv == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentVideoCrewsBinding((ConstraintLayout) rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FragmentVideoCrewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null);
  }

  @NonNull
  public static FragmentVideoCrewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation and checks finish before attaching, so a missing view throws before anything is
    // added to parent.
    FragmentVideoCrewsBinding binding = inflate(inflater, parent);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(binding.getRoot());
    }
    return binding;
  }
}
