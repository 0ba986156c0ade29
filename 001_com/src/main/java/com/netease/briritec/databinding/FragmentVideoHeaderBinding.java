/*
 * Binds the fragment_video_header layout, a ConstraintLayout root with two LinearLayoutCompat
 * sides, a PSTextView title and a PSButton. The two-argument inflate inflates the layout and
 * checks the ids itself, and the other overloads delegate to it. The three-argument overload adds
 * the root to the parent only after the checks pass. The title view is exposed under two field
 * names.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.R;
import com.ps.common.components.button.PSButton;
import com.ps.common.components.typography.PSTextView;

public final class FragmentVideoHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final PSButton button;

  @NonNull
  public final LinearLayoutCompat leftLayout;

  @NonNull
  public final LinearLayoutCompat rightLayout;

  @NonNull
  public final PSTextView titleText;

  /** The same view as {@link #titleText}, under the name the screen reads. */
  @NonNull
  public final PSTextView title;

  /**
   * The two LinearLayoutCompat parameters come first, left then right. Swapping them compiles but
   * exchanges the sides.
   */
  public FragmentVideoHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat leftLayout, @NonNull LinearLayoutCompat rightLayout,
      @NonNull PSTextView titleText, @NonNull PSButton button) {
    this.rootView = rootView;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.titleText = titleText;
    this.button = button;
    this.title = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Never attached here; the parent, if any, only supplies layout params.
    View rootView = inflater.inflate(R.layout.fragment_video_header, parent, false);
    int id;
    // The lookup order is leftLayout, rightLayout, headerTitle, button, textView, so a break names
    // the first of these that is absent.
    missingId: {
      id = R.id.leftLayout;
      LinearLayoutCompat leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.rightLayout;
      LinearLayoutCompat rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      // The title is found by the headerTitle id, while the binding stores it in fields named
      // titleText and title.
      id = R.id.headerTitle;
      PSTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.button;
      PSButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // required by the layout, but not kept in the binding
      id = R.id.textView;
      if (ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      return new FragmentVideoHeaderBinding((ConstraintLayout) rootView, leftLayout, rightLayout,
          titleText, button);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FragmentVideoHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null);
  }

  @NonNull
  public static FragmentVideoHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // A missing view throws inside this call, before parent is touched. parent must be non-null if
    // attachToParent is true.
    FragmentVideoHeaderBinding binding = inflate(inflater, parent);
    if (attachToParent) {
      parent.addView(binding.getRoot());
    }
    return binding;
  }
}
