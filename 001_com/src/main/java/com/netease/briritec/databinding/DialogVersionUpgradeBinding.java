/*
 * Binds the dialog_version_upgrade layout, four PSTextViews under a ShapeableLinearLayout root.
 * Both inflate overloads end in bind, which looks each text view up by R.id and throws
 * NullPointerException with the resource name of the first absent one; otherwise it builds the
 * binding.
 */
package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.netease.briritec.R;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.View;
import android.view.LayoutInflater;

import com.ps.common.components.typography.PSTextView;
import com.ps.library.shapeable.ShapeableLinearLayout;

public final class DialogVersionUpgradeBinding implements ViewBinding {
  /**
   * Private, reachable only through getRoot; bind casts the root to ShapeableLinearLayout, so a
   * different top element throws ClassCastException after the lookups.
   */
  @NonNull
  private final ShapeableLinearLayout rootView;

  @NonNull
  public final PSTextView titleText;

  @NonNull
  public final PSTextView versionText;

  @NonNull
  public final PSTextView contentText;

  @NonNull
  public final PSTextView confirmText;

  public DialogVersionUpgradeBinding(@NonNull ShapeableLinearLayout rootView,
      @NonNull PSTextView titleText, @NonNull PSTextView versionText,
      @NonNull PSTextView contentText, @NonNull PSTextView confirmText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.versionText = versionText;
    this.contentText = contentText;
    this.confirmText = confirmText;
  }

  @Override
  @NonNull
  public ShapeableLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVersionUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and adds the root by hand when attachToParent is true, so bind gets the
   * layout root rather than parent; that case requires a non-null parent.
   */
  @NonNull
  public static DialogVersionUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_version_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVersionUpgradeBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before every search means a break leaves it at the failing ID. For example, with
    // confirmText absent, the three earlier lookups succeeded and the message names confirmText.
    missingId: {
      id = R.id.titleText;
      PSTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.versionText;
      PSTextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }
      id = R.id.contentText;
      PSTextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }
      id = R.id.confirmText;
      PSTextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }
      return new DialogVersionUpgradeBinding((ShapeableLinearLayout) rootView, titleText, versionText, contentText, confirmText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
