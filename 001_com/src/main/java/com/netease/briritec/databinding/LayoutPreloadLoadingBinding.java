/*
 * Typed holder for the views of layout_preload_loading. inflate builds the view tree and passes
 * its root to bind. bind looks up the hint text and the progress bar by ID and wraps them with the
 * root. The holder keeps no other state, and callers reach the views through its final fields and
 * getRoot.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.R;

/**
 * Views of the typed search screen's loading view (layout layout_preload_loading).
 */
public final class LayoutPreloadLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ProgressBar progress;

  private LayoutPreloadLoadingBinding(@NonNull LinearLayout rootView, @NonNull TextView hintText,
      @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.hintText = hintText;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPreloadLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so parent only supplies layout params. The root is
    // added by hand below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_preload_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPreloadLoadingBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID looked up last, so a break leaves it on the first missing view and
    // the exception names that resource.
    missingId: {
      id = R.id.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }
      return new LayoutPreloadLoadingBinding((LinearLayout) rootView, hintText, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
