package com.netease.briritec.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.divider.MaterialDivider;
import com.ps.common.components.typography.PSTextView;

/**
 * Row binding with an icon, a divider and a label. Fields are final and set only by the
 * constructor, so they never change after creation.
 */
public final class ItemCreateAlbumSelectBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final PSTextView label;

  public ItemCreateAlbumSelectBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull MaterialDivider divider, @NonNull PSTextView label) {
    this.rootView = rootView;
    this.icon = icon;
    this.divider = divider;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
