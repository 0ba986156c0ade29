package com.ps.common.components.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

/**
 * Toolbar binding with left, right and center regions; each side pairs an icon with a container
 * for extra action views.
 */
public final class PsComponentsToolbarBinding implements ViewBinding {
  @NonNull
  public final AppCompatImageView leftIcon;

  @NonNull
  public final LinearLayoutCompat leftActionsContainer;

  @NonNull
  public final AppCompatImageView rightIcon;

  @NonNull
  public final LinearLayoutCompat rightActionsContainer;

  @NonNull
  public final AppCompatTextView titleView;

  @NonNull
  public final AppCompatTextView subtitleView;

  @NonNull
  public final LinearLayoutCompat centerContainer;

  /**
   * Several parameters share a type (two image views, three containers, two text views), so
   * passing them in the wrong order still compiles.
   */
  public PsComponentsToolbarBinding(@NonNull AppCompatImageView leftIcon,
                                     @NonNull LinearLayoutCompat leftActionsContainer,
                                     @NonNull AppCompatImageView rightIcon,
                                     @NonNull LinearLayoutCompat rightActionsContainer,
                                     @NonNull AppCompatTextView titleView,
                                     @NonNull AppCompatTextView subtitleView,
                                     @NonNull LinearLayoutCompat centerContainer) {
    this.leftIcon = leftIcon;
    this.leftActionsContainer = leftActionsContainer;
    this.rightIcon = rightIcon;
    this.rightActionsContainer = rightActionsContainer;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.centerContainer = centerContainer;
  }

}
