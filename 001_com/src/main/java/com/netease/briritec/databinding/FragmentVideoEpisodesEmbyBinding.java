/*
 * Binds the fragment_video_episodes_emby layout, a FrameLayout root holding a RecyclerView and a
 * second FrameLayout. inflate passes the tree to bind, which checks both children by id and throws
 * a NullPointerException naming the first one absent. The root FrameLayout is exposed publicly as
 * frameLayout as well as through getRoot.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentVideoEpisodesEmbyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout secondFrameLayout;

  /**
   * The first and last parameters are both FrameLayout, the root and a child. Passing them the
   * other way round would compile but swap the views.
   */
  public FragmentVideoEpisodesEmbyBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull FrameLayout secondFrameLayout) {
    this.rootView = rootView;
    // frameLayout is the root itself, not a separate child, and it is a different view from
    // secondFrameLayout.
    this.frameLayout = rootView;
    this.recyclerView = recyclerView;
    this.secondFrameLayout = secondFrameLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoEpisodesEmbyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoEpisodesEmbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only shapes layout params. addView below needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_video_episodes_emby, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoEpisodesEmbyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      // The lookup does not match the root itself, so this id must sit on a view below the root.
      id = R.id.secondFrameLayout;
      FrameLayout secondFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondFrameLayout == null) {
        break missingId;
      }
      return new FragmentVideoEpisodesEmbyBinding((FrameLayout) rootView, recyclerView, secondFrameLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
