/*
 * Binds the changelog dialog layout to typed fields: inflate builds the view tree from the layout
 * resource, bind finds the four required child views by id, and the constructor stores them. Both
 * inflate overloads end in bind, so a layout missing any of these ids fails when the binding is
 * created rather than later when a field is used.
 */
package com.netease.briritec.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import com.netease.briritec.R;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.View;
import android.view.LayoutInflater;

import com.ps.common.components.button.PSButton;
import com.ps.library.shapeable.ShapeableConstraintLayout;

public final class DialogChangelogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final PSButton button;

  @NonNull
  public final ShapeableConstraintLayout contentLayout;

  public DialogChangelogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeImage,
      @NonNull NestedScrollView scrollView, @NonNull PSButton button,
      @NonNull ShapeableConstraintLayout contentLayout) {
    this.rootView = rootView;
    this.closeImage = closeImage;
    this.scrollView = scrollView;
    this.button = button;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChangelogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChangelogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops inflate from attaching; parent still supplies layout params, and the
    // attach happens below only when requested, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_changelog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChangelogBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so when a break leaves the labeled block it holds the first id
    // not found, checked in the order closeImage, scrollView, button, contentLayout.
    int id;
    missingId: {
      id = R.id.closeImage;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }
      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }
      id = R.id.button;
      PSButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }
      id = R.id.contentLayout;
      ShapeableConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }
      // The cast requires the layout's root element to be a ConstraintLayout.
      return new DialogChangelogBinding((ConstraintLayout) rootView, closeImage, scrollView, button, contentLayout);
    }
    // Turns the numeric id into its resource name, such as package:id/scrollView, so the exception
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
