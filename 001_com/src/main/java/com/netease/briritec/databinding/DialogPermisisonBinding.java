/*
 * Binds the dialog_permisison layout: two TextViews, two PSButtons and an ImageView under a
 * ConstraintLayout root exposed as a public field. inflate resolves to bind, which requires all
 * five children in a fixed order and throws NullPointerException naming the first one it cannot
 * find; otherwise it passes them to the constructor.
 */
package com.netease.briritec.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.netease.briritec.R;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.View;
import android.view.LayoutInflater;

import com.ps.common.components.button.PSButton;

public final class DialogPermisisonBinding implements ViewBinding {
  /**
   * Public here and also returned by getRoot; bind casts the given root to ConstraintLayout, so
   * the layout's top element must be that class.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final PSButton cancelButton;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final PSButton confirmButton;

  @NonNull
  public final TextView titleText;

  public DialogPermisisonBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView messageText, @NonNull PSButton cancelButton, @NonNull ImageView iconImage,
      @NonNull PSButton confirmButton, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.messageText = messageText;
    this.cancelButton = cancelButton;
    this.iconImage = iconImage;
    this.confirmButton = confirmButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPermisisonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false, so the returned binding wraps the layout root and never parent;
   * the root is added afterwards only when attachToParent is true, which requires a non-null
   * parent.
   */
  @NonNull
  public static DialogPermisisonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_permisison, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPermisisonBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its ID in id first; a null result jumps past the return, and the throw
    // below turns id into its resource name.
    missingId: {
      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }
      id = R.id.cancelButton;
      PSButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }
      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }
      id = R.id.confirmButton;
      PSButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      // Only reached when all five lookups succeeded; the root cast happens here, after them.
      return new DialogPermisisonBinding((ConstraintLayout) rootView, messageText, cancelButton, iconImage, confirmButton, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
