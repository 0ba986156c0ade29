/*
 * Typed holder for list_item_version_category: a LinearLayout root with one AppCompatImageView.
 * inflate builds the row and passes it to bind. bind finds the image by ID and wraps it with the
 * root, or throws a NullPointerException naming limited_image_view when the layout lacks it.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

/**
 * Header row of the series versions list (SeriesVersionsDialogFragment): the "limited" icon.
 */
public final class ListItemVersionCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView limitedImageView;

  private ListItemVersionCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView limitedImageView) {
    this.rootView = rootView;
    this.limitedImageView = limitedImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemVersionCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent and never attaches, so the caller must place
    // getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemVersionCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching by hand below needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_version_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemVersionCategoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.limited_image_view;
      AppCompatImageView limitedImageView = ViewBindings.findChildViewById(rootView, id);
      if (limitedImageView == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another root type throws ClassCastException instead of
      // the missing-view error.
      return new ListItemVersionCategoryBinding((LinearLayout) rootView, limitedImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
