/*
 * Holds the twelve child views of one item_mediafile row beneath a ConstraintLayout root. inflate
 * inflates the layout, attaches it to parent only when asked, and passes the root to bind. bind
 * looks up the twelve ids in alphabetical order of their names and throws as soon as one is
 * missing, so the message names the alphabetically first absent view. Only bind reaches the
 * private constructor, and it passes the views in that same order.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.ps.library.checkable.CheckableImageView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.R;

/**
 * Binds item_mediafile, one row of the file tree: icon, name, info line, the scraped title and type
 * labels, the selection checkbox and the operation button.
 */
public final class ItemMediafileBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the given root to it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as CheckableImageView; the generic lookup casts on assignment, so an id placed on a
   * different view class fails with ClassCastException rather than returning null.
   */
  @NonNull
  public final CheckableImageView checkbox;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView episodeLabel;

  @NonNull
  public final ImageView fileIcon;

  @NonNull
  public final TextView fileInfo;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final TextView mediaExtra;

  @NonNull
  public final LinearLayout mediaInfoLayout;

  @NonNull
  public final TextView mediaTitle;

  @NonNull
  public final TextView mediaTypeLabel;

  @NonNull
  public final ImageView operationButton;

  @NonNull
  public final TextView statusText;

  /**
   * Parameter order matches the alphabetical lookup order in bind; swapping two arguments of the
   * same type, such as fileInfo and fileName, would still compile but would bind the wrong labels.
   */
  private ItemMediafileBinding(@NonNull ConstraintLayout rootView, @NonNull CheckableImageView checkbox, @NonNull View divider, @NonNull TextView episodeLabel, @NonNull ImageView fileIcon, @NonNull TextView fileInfo, @NonNull TextView fileName, @NonNull TextView mediaExtra, @NonNull LinearLayout mediaInfoLayout, @NonNull TextView mediaTitle, @NonNull TextView mediaTypeLabel, @NonNull ImageView operationButton, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.divider = divider;
    this.episodeLabel = episodeLabel;
    this.fileIcon = fileIcon;
    this.fileInfo = fileInfo;
    this.fileName = fileName;
    this.mediaExtra = mediaExtra;
    this.mediaInfoLayout = mediaInfoLayout;
    this.mediaTitle = mediaTitle;
    this.mediaTypeLabel = mediaTypeLabel;
    this.operationButton = operationButton;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMediafileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the row's ConstraintLayout as the returned view; when
    // attachToParent is true it is added by hand, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_mediafile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMediafileBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so the throw after the block names the view whose lookup
    // broke out.
    int id;
    missingId: {
      id = R.id.checkbox;
      // findChildViewById is generic, so its result is cast to the declared type on assignment; a
      // view of another class under this id throws ClassCastException here instead of breaking
      // out.
      CheckableImageView checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }
      id = R.id.episodeLabel;
      TextView episodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (episodeLabel == null) {
        break missingId;
      }
      id = R.id.fileIcon;
      ImageView fileIcon = ViewBindings.findChildViewById(rootView, id);
      if (fileIcon == null) {
        break missingId;
      }
      id = R.id.fileInfo;
      TextView fileInfo = ViewBindings.findChildViewById(rootView, id);
      if (fileInfo == null) {
        break missingId;
      }
      id = R.id.fileName;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }
      id = R.id.mediaExtra;
      TextView mediaExtra = ViewBindings.findChildViewById(rootView, id);
      if (mediaExtra == null) {
        break missingId;
      }
      id = R.id.mediaInfoLayout;
      LinearLayout mediaInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (mediaInfoLayout == null) {
        break missingId;
      }
      id = R.id.mediaTitle;
      TextView mediaTitle = ViewBindings.findChildViewById(rootView, id);
      if (mediaTitle == null) {
        break missingId;
      }
      id = R.id.mediaTypeLabel;
      TextView mediaTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (mediaTypeLabel == null) {
        break missingId;
      }
      id = R.id.operationButton;
      ImageView operationButton = ViewBindings.findChildViewById(rootView, id);
      if (operationButton == null) {
        break missingId;
      }
      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }
      // Reached only when all twelve lookups succeeded; the root cast requires the layout's top
      // view to be a ConstraintLayout.
      return new ItemMediafileBinding((ConstraintLayout) rootView, checkbox, divider, episodeLabel, fileIcon, fileInfo, fileName, mediaExtra, mediaInfoLayout, mediaTitle, mediaTypeLabel, operationButton, statusText);
    }
    // E.g. if statusText alone is missing, the eleven earlier lookups pass and the message carries
    // the resource name of R.id.statusText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
