package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.typography.PSTextView;

/**
 * Episode row with a title and a subtitle. Both are PSTextView, so only the constructor order
 * keeps them apart.
 */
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
}
