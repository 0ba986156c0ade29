/*
 * Inflates the fragment_pick_episode layout and holds its back button, title, episode RecyclerView
 * and loading view. inflate optionally attaches the root and calls bind. bind checks the four
 * children in constructor order and throws naming the first absent one. The root is typed as
 * ShapeableConstraintLayout, and its cast runs only after every child was found.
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
import com.ps.common.components.typography.PSTextView;
import com.ps.library.shapeable.ShapeableConstraintLayout;

public final class FragmentPickEpisodeBinding implements ViewBinding {
    @NonNull
    public final AppCompatImageView backButton;

    @NonNull
    public final LoadingView loadingView;

    @NonNull
    public final RecyclerView episodeList;

    @NonNull
    public final PSTextView titleText;

    /**
     * A ShapeableConstraintLayout from the shared library; getRoot returns this same object with
     * that type.
     */
    @NonNull
    public final ShapeableConstraintLayout rootView;

    /**
     * Arguments follow lookup order: back button, title, list, loading view. Each has a distinct
     * type, so a swap fails to compile.
     */
    public FragmentPickEpisodeBinding(@NonNull ShapeableConstraintLayout rootView,
            @NonNull AppCompatImageView backButton, @NonNull PSTextView titleText,
            @NonNull RecyclerView episodeList, @NonNull LoadingView loadingView) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.titleText = titleText;
        this.episodeList = episodeList;
        this.loadingView = loadingView;
    }

    @Override
    @NonNull
    public ShapeableConstraintLayout getRoot() {
        return rootView;
    }

  @NonNull
  public static FragmentPickEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with a null parent means the root is never attached and gets no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPickEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pick_episode, parent, false);
    // parent must be non-null when attachToParent is true; the root joins parent before bind
    // validates it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPickEpisodeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null. For example, if episodeList is absent, the third check
    // breaks out with id equal to R.id.episodeList, and loadingView is never looked up.
    missingId: {
      id = R.id.backButton;
      AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }
      id = R.id.titleText;
      PSTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.episodeList;
      RecyclerView episodeList = ViewBindings.findChildViewById(rootView, id);
      if (episodeList == null) {
        break missingId;
      }
      id = R.id.loadingView;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // The cast requires the layout's root element to be a ShapeableConstraintLayout, or it
      // throws ClassCastException.
      return new FragmentPickEpisodeBinding((ShapeableConstraintLayout) rootView, backButton, titleText, episodeList, loadingView);
    }
    // Reached only through a break; the failed id becomes its resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
