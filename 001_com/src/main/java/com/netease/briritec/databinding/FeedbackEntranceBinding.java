/*
 * Binds feedback_entrance under a ConstraintLayout root: a toolbar, a send container, a red-point
 * view and a LoadingView. Both inflate overloads end in bind, which finds the four children in
 * order and throws a NullPointerException naming the first missing ID. The public constructor also
 * lets callers assemble the binding from views they hold, with no lookup.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;
import com.netease.briritec.widget.LoadingView;
import com.ps.common.components.toolbar.PSToolbar;

/**
 * Views of the feedback entrance screen (layout feedback_entrance).
 */
public final class FeedbackEntranceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PSToolbar toolbar;

  @NonNull
  public final FrameLayout send;

  /**
   * Typed as plain View, so any view class under this ID satisfies bind.
   */
  @NonNull
  public final View feedbackRedpoint;

  @NonNull
  public final LoadingView loadingView;

  public FeedbackEntranceBinding(@NonNull ConstraintLayout rootView, @NonNull PSToolbar toolbar,
      @NonNull FrameLayout send, @NonNull View feedbackRedpoint, @NonNull LoadingView loadingView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.send = send;
    this.feedbackRedpoint = feedbackRedpoint;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackEntranceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackEntranceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the addView below attaches when asked and needs a non-null parent then.
    View root = inflater.inflate(R.layout.feedback_entrance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackEntranceBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks here with id on the missing view, e.g. id/loadingView if the loading
    // view is absent.
    missingId: {
      id = R.id.toolbar;
      PSToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      id = R.id.send;
      FrameLayout send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }
      id = R.id.feedbackRedpoint;
      View feedbackRedpoint = ViewBindings.findChildViewById(rootView, id);
      if (feedbackRedpoint == null) {
        break missingId;
      }
      id = R.id.loadingView;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // The cast requires a ConstraintLayout root.
      return new FeedbackEntranceBinding((ConstraintLayout) rootView, toolbar, send,
          feedbackRedpoint, loadingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
