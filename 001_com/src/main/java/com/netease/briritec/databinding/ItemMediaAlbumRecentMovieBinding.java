package com.netease.briritec.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.ps.library.checkable.CheckableImageView;

/**
 * Recent item tile that adds a progress bar, a progress text and an episode text. The field
 * appCompatCheckableImageView is typed as CheckableImageView.
 */
public final class ItemMediaAlbumRecentMovieBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckableImageView appCompatCheckableImageView;

  @NonNull
  public final View filterIfWatchedOverlay;

  @NonNull
  public final AppCompatTextView posterNameTextView;

  @NonNull
  public final AppCompatImageView posterIconView;

  @NonNull
  public final ShapeableImageView posterImageView;

  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final TextView progressTextView;

  @NonNull
  public final TextView episodeTextView;

  /**
   * progressTextView and episodeTextView are both TextView, so only their position keeps them
   * apart. Swapping them still compiles but shows the wrong text.
   */
  public ItemMediaAlbumRecentMovieBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckableImageView appCompatCheckableImageView,
      @NonNull View filterIfWatchedOverlay, @NonNull AppCompatTextView posterNameTextView,
      @NonNull AppCompatImageView posterIconView,
      @NonNull ShapeableImageView posterImageView,
      @NonNull LinearProgressIndicator progressBar, @NonNull TextView progressTextView,
      @NonNull TextView episodeTextView) {
    this.rootView = rootView;
    this.appCompatCheckableImageView = appCompatCheckableImageView;
    this.filterIfWatchedOverlay = filterIfWatchedOverlay;
    this.posterNameTextView = posterNameTextView;
    this.posterIconView = posterIconView;
    this.posterImageView = posterImageView;
    this.progressBar = progressBar;
    this.progressTextView = progressTextView;
    this.episodeTextView = episodeTextView;
  }
}
