/*
 * Binds a folder cell. It inflates the layout, looks up eight child views by id and exposes them
 * as fields. The constructor takes the root and five children and fills titleText from title. bind
 * then assigns ratingText, subtitleTextPlaceholder and corner after construction. Both inflate
 * overloads end in bind, which throws on the first child it cannot find.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.ps.common.components.typography.PSTextView;

public final class ItemEmbyAlbumFolderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView folder;

  @NonNull
  public final ShapeableImageView poster;

  @NonNull
  public final PSTextView title;

  @NonNull
  public final PSTextView unwatchedCount;

  @NonNull
  public final TextView updated;

  /** The same view as {@link #title}, under the name the screen reads. */
  @NonNull
  public final PSTextView titleText;

  /**
   * This field is not final and not set by the constructor. Only bind assigns it, so a binding
   * built directly through the public constructor leaves this field and the next two null.
   */
  @NonNull
  public TextView ratingText;

  @NonNull
  public TextView subtitleTextPlaceholder;

  @NonNull
  public ImageView corner;

  public ItemEmbyAlbumFolderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView folder,
      @NonNull ShapeableImageView poster, @NonNull PSTextView title,
      @NonNull PSTextView unwatchedCount, @NonNull TextView updated) {
    this.rootView = rootView;
    this.folder = folder;
    this.poster = poster;
    this.title = title;
    this.unwatchedCount = unwatchedCount;
    this.updated = updated;
    // Aliases title instead of looking the view up again, so both final fields always refer to the
    // same PSTextView.
    this.titleText = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEmbyAlbumFolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEmbyAlbumFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so inflate returns the layout root that bind needs to cast.
    // Attaching afterwards gives the same tree.
    View root = inflater.inflate(R.layout.item_emby_album_folder, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEmbyAlbumFolderBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order and the first null breaks out with id set to the missing view. For
    // example, a layout lacking corner fails only after the seven earlier lookups succeed.
    missingId: {
      id = R.id.folder;
      ImageView folder = ViewBindings.findChildViewById(rootView, id);
      if (folder == null) {
        break missingId;
      }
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
      id = R.id.unwatchedCount;
      PSTextView unwatchedCount = ViewBindings.findChildViewById(rootView, id);
      if (unwatchedCount == null) {
        break missingId;
      }
      id = R.id.updated;
      TextView updated = ViewBindings.findChildViewById(rootView, id);
      if (updated == null) {
        break missingId;
      }
      id = R.id.ratingText;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = R.id.subtitleTextPlaceholder;
      TextView subtitleTextPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextPlaceholder == null) {
        break missingId;
      }

      id = R.id.corner;
      ImageView corner = ViewBindings.findChildViewById(rootView, id);
      if (corner == null) {
        break missingId;
      }

      // Construction waits until all eight lookups pass, so a thrown error never leaves a
      // half-filled binding behind. The three late fields are filled right after.
      ItemEmbyAlbumFolderBinding binding = new ItemEmbyAlbumFolderBinding((ConstraintLayout) rootView, folder, poster, title, unwatchedCount, updated);
      binding.ratingText = ratingText;
      binding.subtitleTextPlaceholder = subtitleTextPlaceholder;
      binding.corner = corner;
      return binding;
    }
    // getResourceName gives the package:type/entry form of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
