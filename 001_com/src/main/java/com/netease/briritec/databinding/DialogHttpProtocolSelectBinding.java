/*
 * Binds dialog_http_protocol_select under a LinearLayout root: a close button and two option rows,
 * each with a check image. The inflate overloads inflate the layout and pass it to bind, which
 * finds all five children before building the binding. The first missing ID becomes a
 * NullPointerException message. Nothing here sets which check is shown; that is left to callers of
 * the public fields.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.R;

/**
 * Binds dialog_http_protocol_select: the close button and the HTTP / HTTPS rows with their marks.
 */
public final class DialogHttpProtocolSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * closeButton is typed as ImageView, so a view under this ID that is not an ImageView fails at
   * bind's assignment with ClassCastException.
   */
  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final LinearLayout httpOption;

  @NonNull
  public final ImageView httpCheck;

  @NonNull
  public final LinearLayout httpsOption;

  @NonNull
  public final ImageView httpsCheck;

  /**
   * Two LinearLayout and ImageView pairs follow each other; the argument order must match bind's
   * call, as swapped rows would still compile.
   */
  private DialogHttpProtocolSelectBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closeButton, @NonNull LinearLayout httpOption,
      @NonNull ImageView httpCheck, @NonNull LinearLayout httpsOption,
      @NonNull ImageView httpsCheck) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.httpOption = httpOption;
    this.httpCheck = httpCheck;
    this.httpsOption = httpsOption;
    this.httpsCheck = httpsCheck;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHttpProtocolSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHttpProtocolSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so attaching happens at most once, in addView below; a null parent with
    // attachToParent true throws there.
    View root = inflater.inflate(R.layout.dialog_http_protocol_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHttpProtocolSelectBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id on the view that was not found.
    missingId: {
      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }
      id = R.id.httpOption;
      LinearLayout httpOption = ViewBindings.findChildViewById(rootView, id);
      if (httpOption == null) {
        break missingId;
      }
      id = R.id.httpCheck;
      ImageView httpCheck = ViewBindings.findChildViewById(rootView, id);
      if (httpCheck == null) {
        break missingId;
      }
      id = R.id.httpsOption;
      LinearLayout httpsOption = ViewBindings.findChildViewById(rootView, id);
      if (httpsOption == null) {
        break missingId;
      }
      id = R.id.httpsCheck;
      ImageView httpsCheck = ViewBindings.findChildViewById(rootView, id);
      if (httpsCheck == null) {
        break missingId;
      }
      // The cast requires the dialog layout's root to be a LinearLayout.
      return new DialogHttpProtocolSelectBinding((LinearLayout) rootView, closeButton, httpOption,
          httpCheck, httpsOption, httpsCheck);
    }
    // e.g. a layout without httpsCheck yields a message ending in id/httpsCheck.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
