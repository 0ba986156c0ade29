/*
 * Binds the version-upgrade layout, whose root is a FrameLayout. inflate builds
 * R.layout.activity_version_upgrade, and bind finds five required descendants in order and passes
 * them with the root to the constructor. The root sits in a private field reached only through
 * getRoot, and a missing descendant makes bind throw a NullPointerException naming its id.
 */
package com.netease.briritec.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.netease.briritec.R;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.View;
import android.view.LayoutInflater;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.ps.common.components.button.PSButton;
import com.ps.common.components.typography.PSTextView;
import com.ps.library.shapeable.ShapeableConstraintLayout;

public final class ActivityVersionUpgradeBinding implements ViewBinding {
  /**
   * Kept private; callers reach the root only through getRoot, typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeableConstraintLayout shapeableLayout;

  @NonNull
  public final PSButton upgradeButton;

  /**
   * LinearProgressIndicator shows either an endless animation or a bar filled in proportion to its
   * progress over its max.
   */
  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final PSTextView versionText;

  @NonNull
  public final PSTextView descText;

  public ActivityVersionUpgradeBinding(@NonNull FrameLayout rootView,
      @NonNull ShapeableConstraintLayout shapeableLayout, @NonNull PSButton upgradeButton,
      @NonNull LinearProgressIndicator progressBar, @NonNull PSTextView versionText,
      @NonNull PSTextView descText) {
    this.rootView = rootView;
    this.shapeableLayout = shapeableLayout;
    this.upgradeButton = upgradeButton;
    this.progressBar = progressBar;
    this.versionText = versionText;
    this.descText = descText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVersionUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVersionUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns this layout's root, not parent; attaching
    // follows only when asked.
    View root = inflater.inflate(R.layout.activity_version_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVersionUpgradeBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves this block with id set to the failed lookup, skipping the return and reaching
    // the throw.
    missingId: {
      id = R.id.shapeableLayout;
      ShapeableConstraintLayout shapeableLayout = ViewBindings.findChildViewById(rootView, id);
      if (shapeableLayout == null) {
        break missingId;
      }
      id = R.id.upgradeButton;
      PSButton upgradeButton = ViewBindings.findChildViewById(rootView, id);
      if (upgradeButton == null) {
        break missingId;
      }
      id = R.id.progressBar;
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      id = R.id.versionText;
      PSTextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }
      id = R.id.descText;
      PSTextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }
      // The root must be a FrameLayout; any other type throws ClassCastException at this cast.
      return new ActivityVersionUpgradeBinding((FrameLayout) rootView, shapeableLayout, upgradeButton, progressBar, versionText, descText);
    }
    // For example, a layout without progressBar gets past shapeableLayout and upgradeButton, then
    // fails with a message ending in id/progressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
