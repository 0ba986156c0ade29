/*
 * Binds the fragment_video_episodes layout, a ConstraintLayout root with a RecyclerView, a
 * ShapeableConstraintLayout and a title text. inflate passes the tree to bind, which resolves the
 * three children by id and throws a NullPointerException naming the first missing one. The root
 * and the shapeable layout can each be reached through two fields.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ps.library.shapeable.ShapeableConstraintLayout;

public final class FragmentVideoEpisodesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; both are set from one constructor parameter.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ShapeableConstraintLayout shapeableLayout;

  @NonNull
  public final AppCompatTextView titleText;

  /** The same view as {@link #shapeableLayout}, under the name the screen reads. */
  @NonNull
  public final ShapeableConstraintLayout multipleEpisodesTipsContainer;

  /**
   * Parameters have distinct types, so an argument in the wrong position fails to compile rather
   * than binding the wrong view.
   */
  public FragmentVideoEpisodesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull ShapeableConstraintLayout shapeableLayout,
      @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.root = rootView;
    this.recyclerView = recyclerView;
    this.shapeableLayout = shapeableLayout;
    this.titleText = titleText;
    this.multipleEpisodesTipsContainer = shapeableLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoEpisodesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoEpisodesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done by addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_video_episodes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoEpisodesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      // The ShapeableConstraintLayout is found by the multipleEpisodesTipsContainer id;
      // shapeableLayout is only the field name it is stored under.
      id = R.id.multipleEpisodesTipsContainer;
      ShapeableConstraintLayout shapeableLayout = ViewBindings.findChildViewById(rootView, id);
      if (shapeableLayout == null) {
        break missingId;
      }
      id = R.id.titleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      // The cast requires a ConstraintLayout root.
      return new FragmentVideoEpisodesBinding((ConstraintLayout) rootView, recyclerView, shapeableLayout, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
