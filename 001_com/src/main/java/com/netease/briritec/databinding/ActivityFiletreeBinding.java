/*
 * Binds fourteen child views of R.layout.activity_filetree: layouts, a button, an image, a
 * divider, text views and a horizontal scroll container. The inflate overloads create the tree and
 * call bind. bind resolves each ID in a fixed order, throws a NullPointerException naming the
 * first absent view, and otherwise passes the cast root and every view to the constructor. All
 * fields are final, so the binding keeps pointing at the tree it was built from.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.R;

import com.ps.common.components.button.PSButton;

public final class ActivityFiletreeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ConstraintLayout emptyLayout;

  @NonNull
  public final PSButton actionButton;

  @NonNull
  public final ImageView iconImage;

  /**
   * Typed as a plain View, so any view class placed under this ID satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatTextView countText;

  @NonNull
  public final AppCompatTextView footerText;

  @NonNull
  public final AppCompatTextView pathText;

  @NonNull
  public final LinearLayoutCompat toolbarLayout;

  @NonNull
  public final LinearLayout listLayout;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final LinearLayout onlyImportSelectLayout;

  @NonNull
  public final AppCompatTextView onlyImportSelectText;

  @NonNull
  public final HorizontalScrollView pathContainer;

  /**
   * Assigns fifteen arguments, the root plus fourteen children, without checks; bind is the path
   * that ensures each belongs to the root's tree.
   */
  public ActivityFiletreeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull ConstraintLayout emptyLayout,
      @NonNull PSButton actionButton, @NonNull ImageView iconImage, @NonNull View divider,
      @NonNull AppCompatTextView countText, @NonNull AppCompatTextView footerText,
      @NonNull AppCompatTextView pathText, @NonNull LinearLayoutCompat toolbarLayout,
      @NonNull LinearLayout listLayout, @NonNull AppCompatTextView titleText,
      @NonNull LinearLayout onlyImportSelectLayout, @NonNull AppCompatTextView onlyImportSelectText,
      @NonNull HorizontalScrollView pathContainer) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.emptyLayout = emptyLayout;
    this.actionButton = actionButton;
    this.iconImage = iconImage;
    this.divider = divider;
    this.countText = countText;
    this.footerText = footerText;
    this.pathText = pathText;
    this.toolbarLayout = toolbarLayout;
    this.listLayout = listLayout;
    this.titleText = titleText;
    this.onlyImportSelectLayout = onlyImportSelectLayout;
    this.onlyImportSelectText = onlyImportSelectText;
    this.pathContainer = pathContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFiletreeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, returning a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFiletreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated root, not the parent, reaches bind; a parent still
    // supplies LayoutParams. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_filetree, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFiletreeBinding bind(@NonNull View rootView) {
    // id carries the current lookup's ID out of the block so the error can name it.
    int id;
    // Lookups stop at the first null. For example, if the first four views are present but divider
    // is absent, divider is reported and countText onward is never searched.
    missingId: {
      id = R.id.bottomLayout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }
      id = R.id.emptyLayout;
      ConstraintLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }
      id = R.id.actionButton;
      PSButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }
      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }
      id = R.id.countText;
      AppCompatTextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }
      id = R.id.footerText;
      AppCompatTextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }
      id = R.id.pathText;
      AppCompatTextView pathText = ViewBindings.findChildViewById(rootView, id);
      if (pathText == null) {
        break missingId;
      }
      id = R.id.toolbarLayout;
      LinearLayoutCompat toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      id = R.id.listLayout;
      LinearLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }
      id = R.id.titleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.onlyImportSelectLayout;
      LinearLayout onlyImportSelectLayout = ViewBindings.findChildViewById(rootView, id);
      if (onlyImportSelectLayout == null) {
        break missingId;
      }
      id = R.id.onlyImportSelectText;
      AppCompatTextView onlyImportSelectText = ViewBindings.findChildViewById(rootView, id);
      if (onlyImportSelectText == null) {
        break missingId;
      }
      id = R.id.pathContainer;
      HorizontalScrollView pathContainer = ViewBindings.findChildViewById(rootView, id);
      if (pathContainer == null) {
        break missingId;
      }
      // The root must be a ConstraintLayout, or this cast throws ClassCastException before the
      // binding exists.
      return new ActivityFiletreeBinding((ConstraintLayout) rootView, bottomLayout, emptyLayout,
          actionButton, iconImage, divider, countText, footerText, pathText, toolbarLayout,
          listLayout, titleText, onlyImportSelectLayout, onlyImportSelectText, pathContainer);
    }
    // Runs only after a break, so id always refers to a view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
