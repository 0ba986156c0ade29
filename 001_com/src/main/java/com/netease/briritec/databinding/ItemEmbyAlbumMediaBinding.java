/*
 * Binds a media cell with a poster, a title, an info line, a quality status and a rating text.
 * Inflation ends in bind, which finds five children by id. The constructor takes four of them and
 * sets titleText and subtitleText as second names for title and infoTextView. bind assigns
 * ratingText after construction. Any missing child stops bind with a NullPointerException naming
 * that id.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.ps.common.components.typography.PSTextView;

public final class ItemEmbyAlbumMediaBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView poster;

  @NonNull
  public final PSTextView title;

  @NonNull
  public final PSTextView infoTextView;

  @NonNull
  public final TextView qualityStatusTextView;

  /** The same view as {@link #title}, under the name the screen reads. */
  @NonNull
  public final PSTextView titleText;

  /** The same view as {@link #infoTextView}, under the name the screen reads. */
  @NonNull
  public final PSTextView subtitleText;

  /**
   * Not set by the constructor. Only bind fills it, so a binding made through the public
   * constructor has it null.
   */
  @NonNull
  public TextView ratingText;

  public ItemEmbyAlbumMediaBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView poster, @NonNull PSTextView title,
      @NonNull PSTextView infoTextView, @NonNull TextView qualityStatusTextView) {
    this.rootView = rootView;
    this.poster = poster;
    this.title = title;
    this.infoTextView = infoTextView;
    this.qualityStatusTextView = qualityStatusTextView;
    // These are the same objects, not copies, so text set through titleText shows on title and the
    // other way round.
    this.titleText = title;
    this.subtitleText = infoTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEmbyAlbumMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEmbyAlbumMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is asked not to attach, so it returns the layout root itself, which bind casts. The
    // parent is only used for layout params.
    View root = inflater.inflate(R.layout.item_emby_album_media, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEmbyAlbumMediaBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so the error path after the block reports whichever child
    // was missing first. For example, with no qualityStatusTextView, the message names that id
    // after poster, title and infoTextView were found.
    missingId: {
      id = R.id.poster;
      ShapeableImageView poster = ViewBindings.findChildViewById(rootView, id);
      if (poster == null) {
        break missingId;
      }
      id = R.id.title;
      PSTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }
      id = R.id.infoTextView;
      PSTextView infoTextView = ViewBindings.findChildViewById(rootView, id);
      if (infoTextView == null) {
        break missingId;
      }
      id = R.id.qualityStatusTextView;
      TextView qualityStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (qualityStatusTextView == null) {
        break missingId;
      }
      id = R.id.ratingText;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      ItemEmbyAlbumMediaBinding binding = new ItemEmbyAlbumMediaBinding((ConstraintLayout) rootView, poster, title, infoTextView, qualityStatusTextView);
      binding.ratingText = ratingText;
      return binding;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
