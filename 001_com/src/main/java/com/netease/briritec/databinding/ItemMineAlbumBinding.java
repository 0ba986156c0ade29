/*
 * Inflates item_mine_album and resolves its eight named children into a holder, rejecting any view
 * tree that lacks one of them. Both inflate overloads end in bind, which can also wrap a tree
 * inflated elsewhere. bind looks the children up in a fixed order, stops at the first absent ID
 * and reports that ID by name.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.ps.common.components.typography.PSTextView;

public final class ItemMineAlbumBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final PSTextView titleText;

    @NonNull
    public final PSTextView subtitleText;

    @NonNull
    public final PSTextView durationText;

    /**
     * Typed as a plain View, so the layout element may be any view class.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final ShapeableImageView posterImage;

    @NonNull
    public final PSTextView countText;

    @NonNull
    public final ShapeableImageView thumbnail;

    public ItemMineAlbumBinding(@NonNull ConstraintLayout root, @NonNull PSTextView titleText,
            @NonNull PSTextView subtitleText, @NonNull PSTextView durationText, @NonNull View divider,
            @NonNull ImageView coverImage, @NonNull ShapeableImageView posterImage, @NonNull PSTextView countText,
            @NonNull ShapeableImageView thumbnail) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.durationText = durationText;
        this.divider = divider;
        this.coverImage = coverImage;
        this.posterImage = posterImage;
        this.countText = countText;
        this.thumbnail = thumbnail;
    }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemMineAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMineAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with the parent supplying layout params; if attachment is requested,
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_mine_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child throws when the root has already been added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static ItemMineAlbumBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a break leaves id naming the failed lookup. Example: if
    // titleText, subtitleText and durationText resolve but divider does not, the block breaks with
    // id equal to R.id.divider and the exception names divider.
    int id;
    missingId: {
      id = R.id.titleText;
      PSTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.subtitleText;
      PSTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }
      id = R.id.durationText;
      PSTextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }
      id = R.id.coverImage;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }
      id = R.id.posterImage;
      ShapeableImageView posterImage = ViewBindings.findChildViewById(rootView, id);
      if (posterImage == null) {
        break missingId;
      }
      id = R.id.countText;
      PSTextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }
      id = R.id.thumbnail;
      ShapeableImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }
      // Reached only after all eight lookups succeed; the cast requires the root element to be a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new ItemMineAlbumBinding((ConstraintLayout) rootView, titleText, subtitleText, durationText, divider, coverImage, posterImage, countText, thumbnail);
    }
    // Resolving the ID to its resource name makes the message readable; this path always ends in a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
