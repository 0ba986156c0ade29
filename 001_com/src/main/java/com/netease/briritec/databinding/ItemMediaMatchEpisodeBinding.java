/*
 * Binds an episode row with a title and a subtitle PSTextView in a ConstraintLayout root. inflate
 * creates the layout detached, attaches it when asked and calls bind. bind finds both text views
 * by id or throws a NullPointerException with the missing id's resource name.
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
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.typography.PSTextView;

public final class ItemMediaMatchEpisodeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final PSTextView episodeTitleTextView;

  @NonNull
  public final PSTextView episodeSubtitleTextView;

  public ItemMediaMatchEpisodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull PSTextView episodeTitleTextView,
      @NonNull PSTextView episodeSubtitleTextView) {
    this.rootView = rootView;
    this.episodeTitleTextView = episodeTitleTextView;
    this.episodeSubtitleTextView = episodeSubtitleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMediaMatchEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMediaMatchEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root itself. The parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.item_media_match_episode, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true. The row is added before bind checks
      // it, so it stays attached if bind throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMediaMatchEpisodeBinding bind(@NonNull View rootView) {
    int id;
    // The title lookup runs first, so when both views are missing the message names the title's
    // id.
    missingId: {
      id = R.id.episodeTitleTextView;
      PSTextView episodeTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (episodeTitleTextView == null) {
        break missingId;
      }
      id = R.id.episodeSubtitleTextView;
      PSTextView episodeSubtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (episodeSubtitleTextView == null) {
        break missingId;
      }
      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemMediaMatchEpisodeBinding((ConstraintLayout) rootView, episodeTitleTextView, episodeSubtitleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
