/*
 * Binds a poster cell with a checkable icon, an overlay view, a name text, an icon, a poster
 * image, a linear progress indicator, a progress text and an episode text. Both inflate overloads
 * inflate detached, attach on request and pass the root to bind. bind finds all eight children by
 * id and throws naming the first one it cannot find. bind can also bind a view inflated elsewhere
 * if it has these children and a ConstraintLayout root.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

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

public final class ItemMediaAlbumRecentMovieBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckableImageView appCompatCheckableImageView;

  /**
   * Typed as a plain View, so it needs a cast for anything beyond View methods.
   */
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
   * The constructor does no checks of its own. Callers outside bind must supply all eight views
   * themselves.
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

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMediaAlbumRecentMovieBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMediaAlbumRecentMovieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so the returned view is the layout root for bind.
    View root = inflater.inflate(R.layout.item_media_album_recent_movie, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true. Since the view is added before bind
      // runs, it stays attached if bind throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMediaAlbumRecentMovieBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, and the first null jumps to the error path. For example, a
    // layout without progressBar gets past the five lookups before it, and the message names
    // progressBar's id, leaving progressTextView and episodeTextView unsearched.
    missingId: {
      id = R.id.appCompatCheckableImageView;
      CheckableImageView appCompatCheckableImageView = ViewBindings.findChildViewById(rootView, id);
      if (appCompatCheckableImageView == null) {
        break missingId;
      }
      id = R.id.filterIfWatchedOverlay;
      View filterIfWatchedOverlay = ViewBindings.findChildViewById(rootView, id);
      if (filterIfWatchedOverlay == null) {
        break missingId;
      }
      id = R.id.posterNameTextView;
      AppCompatTextView posterNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (posterNameTextView == null) {
        break missingId;
      }
      id = R.id.posterIconView;
      AppCompatImageView posterIconView = ViewBindings.findChildViewById(rootView, id);
      if (posterIconView == null) {
        break missingId;
      }
      id = R.id.posterImageView;
      ShapeableImageView posterImageView = ViewBindings.findChildViewById(rootView, id);
      if (posterImageView == null) {
        break missingId;
      }
      id = R.id.progressBar;
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      id = R.id.progressTextView;
      TextView progressTextView = ViewBindings.findChildViewById(rootView, id);
      if (progressTextView == null) {
        break missingId;
      }
      id = R.id.episodeTextView;
      TextView episodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (episodeTextView == null) {
        break missingId;
      }
      // Built only after all eight lookups succeed. The cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new ItemMediaAlbumRecentMovieBinding((ConstraintLayout) rootView, appCompatCheckableImageView, filterIfWatchedOverlay, posterNameTextView, posterIconView, posterImageView, progressBar, progressTextView, episodeTextView);
    }
    // getResourceName gives the package:type/entry form of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
