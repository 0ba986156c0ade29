/*
 * Holds the seven child views of one source list row under a ShapeableConstraintLayout root.
 * inflate inflates item_source_list_item, optionally adds it to parent, and passes the root to
 * bind. bind looks up the ids in a fixed order and throws a NullPointerException naming the first
 * one missing; otherwise it casts the root and calls the private constructor, which is the only
 * way an instance is created.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.R;
import com.ps.library.shapeable.ShapeableConstraintLayout;

/**
 * Binds item_source_list_item, one source row of the resource tab: the shaped row, its card, icon,
 * title, status and selection marks, the 189 days-left text and the divider.
 */
public final class ItemSourceListItemBinding implements ViewBinding {
  /**
   * Typed as the library's ShapeableConstraintLayout; bind's cast means the layout's top view has
   * to be that class.
   */
  @NonNull
  private final ShapeableConstraintLayout rootView;

  /**
   * A ConstraintLayout found below the root, distinct from the root itself.
   */
  @NonNull
  public final ConstraintLayout cardView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView daysLeftText;

  @NonNull
  public final ImageView selectedIcon;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final TextView titleText;

  /**
   * selectedIcon, iconImage and statusIcon share a type, so only the argument order keeps each
   * field on the right view; bind passes them in the order it looks them up.
   */
  private ItemSourceListItemBinding(@NonNull ShapeableConstraintLayout rootView,
      @NonNull ConstraintLayout cardView, @NonNull View divider, @NonNull TextView daysLeftText,
      @NonNull ImageView selectedIcon, @NonNull ImageView iconImage, @NonNull ImageView statusIcon,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.divider = divider;
    this.daysLeftText = daysLeftText;
    this.selectedIcon = selectedIcon;
    this.iconImage = iconImage;
    this.statusIcon = statusIcon;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ShapeableConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSourceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params; attachment is done by addView below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_source_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSourceListItemBinding bind(@NonNull View rootView) {
    // Lookups run cardView, divider, daysLeftText, selectedIcon, iconImage, statusIcon, titleText;
    // e.g. with cardView present but divider missing, the block is left at the second step and the
    // message names R.id.divider.
    int id;
    missingId: {
      id = R.id.cardView;
      ConstraintLayout cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }
      id = R.id.daysLeftText;
      TextView daysLeftText = ViewBindings.findChildViewById(rootView, id);
      if (daysLeftText == null) {
        break missingId;
      }
      id = R.id.selectedIcon;
      ImageView selectedIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectedIcon == null) {
        break missingId;
      }
      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }
      id = R.id.statusIcon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      // Reached only once all seven views are non-null.
      return new ItemSourceListItemBinding((ShapeableConstraintLayout) rootView, cardView, divider,
          daysLeftText, selectedIcon, iconImage, statusIcon, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
