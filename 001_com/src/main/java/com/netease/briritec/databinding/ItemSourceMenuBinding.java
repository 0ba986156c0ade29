/*
 * Holds one row of the source menu under a SourceListMenuLayout root: a delete button, a content
 * container, an icon and a title. inflate inflates item_source_menu and passes the root to bind,
 * which finds the four ids in order and throws with the first missing one's resource name. The
 * constructor is public, so code can also build an instance from views it found itself, skipping
 * those checks.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.R;
import com.netease.briritec.widget.SourceListMenuLayout;

/**
 * Binds item_source_menu, one saved source of SourceAdapter: the delete button under the row
 * (child 0) and the sliding row with icon and title (child 1).
 */
public final class ItemSourceMenuBinding implements ViewBinding {
  @NonNull
  private final SourceListMenuLayout rootView;

  @NonNull
  public final TextView deleteButton;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  /**
   * Performs no checks; callers that bypass bind must pass views that belong to one row.
   */
  public ItemSourceMenuBinding(@NonNull SourceListMenuLayout rootView,
      @NonNull TextView deleteButton, @NonNull LinearLayout content, @NonNull ImageView icon,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.content = content;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public SourceListMenuLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSourceMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the SourceListMenuLayout as the returned view; attaching by hand
    // below needs a non-null parent.
    View root = inflater.inflate(R.layout.item_source_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSourceMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.deleteButton;
      TextView deleteButton = ViewBindings.findChildViewById(rootView, id);
      // The single-line breaks work as in the longer form: id already names this lookup when the
      // block is left.
      if (deleteButton == null) break missingId;
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) break missingId;
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) break missingId;
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) break missingId;
      // The cast assumes the root view is a SourceListMenuLayout; a different root type throws
      // ClassCastException.
      return new ItemSourceMenuBinding((SourceListMenuLayout) rootView, deleteButton, content,
          icon, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
