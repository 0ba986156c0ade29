/*
 * Binds a list footer with a Lottie animation view and a text view for loading status. inflate
 * creates the layout detached, attaches it only on request and passes it to bind, which finds both
 * children by id. bind also works on a footer view inflated elsewhere, as long as it has both
 * children and a ConstraintLayout root.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.ps.common.components.typography.PSTextView;

public final class ItemLoadMoreFooterBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView loadMoreLoadingStatusImageView;

  @NonNull
  public final PSTextView loadMoreLoadingStatusTextView;

  public ItemLoadMoreFooterBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView loadMoreLoadingStatusImageView,
      @NonNull PSTextView loadMoreLoadingStatusTextView) {
    this.rootView = rootView;
    this.loadMoreLoadingStatusImageView = loadMoreLoadingStatusImageView;
    this.loadMoreLoadingStatusTextView = loadMoreLoadingStatusTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLoadMoreFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLoadMoreFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root layout params from the parent but
    // leaves attaching to the check below.
    View root = inflater.inflate(R.layout.item_load_more_footer, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLoadMoreFooterBinding bind(@NonNull View rootView) {
    int id;
    // If the animation view is missing, the text view is never searched, and the error names the
    // animation view's id.
    missingId: {
      id = R.id.loadMoreLoadingStatusImageView;
      LottieAnimationView loadMoreLoadingStatusImageView = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreLoadingStatusImageView == null) {
        break missingId;
      }
      id = R.id.loadMoreLoadingStatusTextView;
      PSTextView loadMoreLoadingStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreLoadingStatusTextView == null) {
        break missingId;
      }
      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemLoadMoreFooterBinding((ConstraintLayout) rootView, loadMoreLoadingStatusImageView, loadMoreLoadingStatusTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
