package com.netease.briritec.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.button.PSButton;

/**
 * Holds the file tree screen views. divider is typed as plain View, so only View methods are
 * available on it without a cast.
 */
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

  /**
   * Twelve arguments map to fields by position. The four AppCompatTextView slots (countText,
   * footerText, pathText, titleText) and the two LinearLayout slots can be swapped without a
   * compile error.
   */
  public ActivityFiletreeBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomLayout, @NonNull ConstraintLayout emptyLayout,
      @NonNull PSButton actionButton, @NonNull ImageView iconImage, @NonNull View divider,
      @NonNull AppCompatTextView countText, @NonNull AppCompatTextView footerText,
      @NonNull AppCompatTextView pathText, @NonNull LinearLayoutCompat toolbarLayout,
      @NonNull LinearLayout listLayout, @NonNull AppCompatTextView titleText) {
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
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
