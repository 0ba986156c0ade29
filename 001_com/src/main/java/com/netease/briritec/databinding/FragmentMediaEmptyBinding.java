/*
 * Inflates the fragment_media_empty layout and holds its icon and two inner ConstraintLayouts.
 * inflate builds the root, optionally attaches it, and calls bind. bind looks up the three
 * children in order inside a labelled block; the first null lookup breaks out with id set to that
 * view's id, and the code after the block turns it into an exception naming the resource.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentMediaEmptyBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ConstraintLayout footerLayout;

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView emptyIcon;

    public FragmentMediaEmptyBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView emptyIcon,
            @NonNull ConstraintLayout contentLayout, @NonNull ConstraintLayout footerLayout) {
        this.rootView = rootView;
        this.emptyIcon = emptyIcon;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

  @NonNull
  public static FragmentMediaEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no parent layout params and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_media_empty, parent, false);
    // parent must be non-null when attachToParent is true. Attaching happens before bind, so a
    // lookup failure throws with the root already in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaEmptyBinding bind(@NonNull View rootView) {
    int id;
    // Each successful lookup falls through to the return, and any break skips it. For example, if
    // contentLayout is absent, id still equals R.id.contentLayout when the block exits, and
    // footerLayout is never looked up.
    missingId: {
      id = R.id.emptyIcon;
      ImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }
      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }
      id = R.id.footerLayout;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }
      return new FragmentMediaEmptyBinding((ConstraintLayout) rootView, emptyIcon, contentLayout, footerLayout);
    }
    // getResourceName turns the numeric id into its full resource name for the message; this runs
    // only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
