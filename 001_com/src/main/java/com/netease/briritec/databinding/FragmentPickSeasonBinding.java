/*
 * Inflates the fragment_pick_season layout and holds its back button, season RecyclerView and
 * loading view. inflate optionally attaches the root and passes it to bind. bind checks the three
 * children in constructor order and throws naming the first absent one, then casts the root to
 * ShapeableConstraintLayout.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.netease.briritec.widget.LoadingView;
import com.ps.library.shapeable.ShapeableConstraintLayout;

public final class FragmentPickSeasonBinding implements ViewBinding {
    @NonNull
    public final AppCompatImageView backButton;

    @NonNull
    public final LoadingView loadingView;

    @NonNull
    public final RecyclerView seasonList;

    /**
     * Public, and the same object getRoot returns with the ShapeableConstraintLayout type.
     */
    @NonNull
    public final ShapeableConstraintLayout rootView;

    /**
     * Arguments follow lookup order: back button, list, loading view. Their types all differ, so a
     * swap fails to compile.
     */
    public FragmentPickSeasonBinding(@NonNull ShapeableConstraintLayout rootView,
            @NonNull AppCompatImageView backButton, @NonNull RecyclerView seasonList,
            @NonNull LoadingView loadingView) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.seasonList = seasonList;
        this.loadingView = loadingView;
    }

    @Override
    @NonNull
    public ShapeableConstraintLayout getRoot() {
        return rootView;
    }

  @NonNull
  public static FragmentPickSeasonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with a null parent means the root is never attached and gets no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPickSeasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pick_season, parent, false);
    // parent must be non-null when attachToParent is true; attaching precedes the child checks.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPickSeasonBinding bind(@NonNull View rootView) {
    int id;
    // For example, if seasonList is absent, the second check breaks out with id equal to
    // R.id.seasonList, and loadingView is never looked up.
    missingId: {
      id = R.id.backButton;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }
      id = R.id.seasonList;
      RecyclerView seasonList = ViewBindings.findChildViewById(rootView, id);
      if (seasonList == null) {
        break missingId;
      }
      id = R.id.loadingView;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // The cast requires the layout's root element to be a ShapeableConstraintLayout, or it
      // throws ClassCastException.
      return new FragmentPickSeasonBinding((ShapeableConstraintLayout) rootView, backButton, seasonList, loadingView);
    }
    // Runs only after a break; getResourceName expands the failed id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
