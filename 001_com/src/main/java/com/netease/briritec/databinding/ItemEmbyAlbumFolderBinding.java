package com.netease.briritec.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.ps.common.components.typography.PSTextView;

/**
 * Folder tile references: a folder icon, a poster image and three text views. Of these, updated is
 * a plain TextView rather than a PSTextView.
 */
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

  /**
   * The fields are final, so showing different views needs a new instance.
   */
  public ItemEmbyAlbumFolderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView folder,
      @NonNull ShapeableImageView poster, @NonNull PSTextView title,
      @NonNull PSTextView unwatchedCount, @NonNull TextView updated) {
    this.rootView = rootView;
    this.folder = folder;
    this.poster = poster;
    this.title = title;
    this.unwatchedCount = unwatchedCount;
    this.updated = updated;
  }
}
