/*
 * Binds the fragment_video_desc layout, a ConstraintLayout root with three PSTextView children for
 * title, subtitle and description. The two-argument inflate inflates the layout and checks all
 * three ids in one method. The other overloads delegate to it, and the three-argument form adds
 * the root to the parent only after the checks pass.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.R;
import com.ps.common.components.typography.PSTextView;

public final class FragmentVideoDescBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final PSTextView descText;

  @NonNull
  public final PSTextView subtitleText;

  @NonNull
  public final PSTextView titleText;

  /**
   * Three PSTextView parameters sit in a row in the order description, subtitle, title. Swapping
   * any two compiles but shows text in the wrong view.
   */
  public FragmentVideoDescBinding(@NonNull ConstraintLayout rootView,
      @NonNull PSTextView descText, @NonNull PSTextView subtitleText,
      @NonNull PSTextView titleText) {
    this.rootView = rootView;
    this.descText = descText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // attachToRoot is false; the parent, if any, only sets the root's layout params.
    View rootView = inflater.inflate(R.layout.fragment_video_desc, parent, false);
    int id;
    // A break skips the return and leaves id on the first absent view. The lookup order is
    // descText, subtitleText, titleText.
    missingId: {
      id = R.id.descText;
      PSTextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      PSTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.titleText;
      PSTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new FragmentVideoDescBinding((ConstraintLayout) rootView, descText, subtitleText,
          titleText);
    }
    // Turns the numeric id into its resource name for the message, e.g.
    // com.netease.briritec:id/descText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FragmentVideoDescBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null);
  }

  @NonNull
  public static FragmentVideoDescBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // A missing view throws inside this call, before the parent is touched.
    FragmentVideoDescBinding binding = inflate(inflater, parent);
    // When attachToParent is true, parent must be non-null for addView.
    if (attachToParent) {
      parent.addView(binding.getRoot());
    }
    return binding;
  }
}
