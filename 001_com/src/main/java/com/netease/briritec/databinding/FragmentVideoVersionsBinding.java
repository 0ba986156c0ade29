/*
 * Binds the fragment_video_versions layout, a ConstraintLayout root with a RecyclerView. The
 * two-argument inflate inflates the layout and runs the id checks, and the other overloads call
 * it. The three-argument overload attaches the root only after those checks pass. A
 * MaterialTextView with id versionsLabel must be present, though the binding keeps no field for
 * it.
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

public final class FragmentVideoVersionsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  public FragmentVideoVersionsBinding(@NonNull ConstraintLayout rootView,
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
  public static FragmentVideoVersionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Never attached here; the parent, if given, only supplies layout params.
    View rootView = inflater.inflate(R.layout.fragment_video_versions, parent, false);
    int id;
    missingId: {
      // Checked before the RecyclerView, so when both are missing the message names versionsLabel.
      id = R.id.versionsLabel;
      MaterialTextView versionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (versionsLabel == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentVideoVersionsBinding((ConstraintLayout) rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FragmentVideoVersionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null);
  }

  @NonNull
  public static FragmentVideoVersionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // A missing view throws inside this call, before parent is touched. parent must be non-null
    // when attachToParent is true.
    FragmentVideoVersionsBinding binding = inflate(inflater, parent);
    if (attachToParent) {
      parent.addView(binding.getRoot());
    }
    return binding;
  }
}
