/*
 * Binds the ps_components_toolbar layout, a merge layout whose views go straight into a caller's
 * container. inflate adds them to parent and binds parent itself as the root. bind then finds
 * seven child views by id in a fixed order (the left side first, then the right side, title,
 * subtitle and center container) and throws on the first one missing.
 */
package com.ps.common.components.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ps.common.components.R;

public final class PsComponentsToolbarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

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
   * Stores the root and the seven looked-up views without checking them, so a caller other than
   * bind must pass views that all exist.
   */
  public PsComponentsToolbarBinding(@NonNull View rootView, @NonNull AppCompatImageView leftIcon,
                                     @NonNull LinearLayoutCompat leftActionsContainer,
                                     @NonNull AppCompatImageView rightIcon,
                                     @NonNull LinearLayoutCompat rightActionsContainer,
                                     @NonNull AppCompatTextView titleView,
                                     @NonNull AppCompatTextView subtitleView,
                                     @NonNull LinearLayoutCompat centerContainer) {
    this.rootView = rootView;
    this.leftIcon = leftIcon;
    this.leftActionsContainer = leftActionsContainer;
    this.rightIcon = rightIcon;
    this.rightActionsContainer = rightActionsContainer;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.centerContainer = centerContainer;
  }


  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** The layout is a merge: its views are added to parent, which is the binding's root. */
  @NonNull
  public static PsComponentsToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A merge layout cannot be inflated without a parent, so a null parent is rejected before
    // inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate attaches the merged views to parent, which is why there is no
    // attachToParent flag and no detached overload.
    inflater.inflate(R.layout.ps_components_toolbar, parent);
    return bind(parent);
  }

  @NonNull
  public static PsComponentsToolbarBinding bind(@NonNull View rootView) {
    // Tracks the id looked up last; after a break it names the missing view.
    int id;
    // Lookups stop at the first missing view: if rightIcon is absent, leftIcon and
    // leftActionsContainer were found, id is R.id.rightIcon, and control skips to the throw.
    missingId: {
      id = R.id.leftIcon;
      AppCompatImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }
      id = R.id.leftActionsContainer;
      LinearLayoutCompat leftActionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftActionsContainer == null) {
        break missingId;
      }
      id = R.id.rightIcon;
      AppCompatImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }
      id = R.id.rightActionsContainer;
      LinearLayoutCompat rightActionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightActionsContainer == null) {
        break missingId;
      }
      id = R.id.titleView;
      AppCompatTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      id = R.id.subtitleView;
      AppCompatTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }
      id = R.id.centerContainer;
      LinearLayoutCompat centerContainer = ViewBindings.findChildViewById(rootView, id);
      if (centerContainer == null) {
        break missingId;
      }
      // The root is kept as a plain View with no cast, so any container holding these views can be
      // bound.
      return new PsComponentsToolbarBinding(rootView, leftIcon, leftActionsContainer, rightIcon,
          rightActionsContainer, titleView, subtitleView, centerContainer);
    }
    // The message carries the full resource name of the missing id, so a layout without titleView
    // reports exactly that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
