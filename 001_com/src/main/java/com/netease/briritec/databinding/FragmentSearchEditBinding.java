/*
 * Holds the keyword panel's backspace and clear buttons, the VerticalGridView, and the hint and
 * keyword labels under a LinearLayout root. inflate inflates the layout and passes the root to
 * bind, which looks up the five ids in order and throws with the name of the first one missing.
 * The constructor is private, so bind is the only way an instance is built.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.R;

/**
 * Views of the search screen's keyword panel (layout fragment_search_edit).
 */
public final class FragmentSearchEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button backspace;

  @NonNull
  public final Button clear;

  /**
   * Bound from the id grid_view, the one field here whose name differs from its id.
   */
  @NonNull
  public final VerticalGridView gridView;

  @NonNull
  public final TextView hint;

  @NonNull
  public final TextView keyword;

  private FragmentSearchEditBinding(@NonNull LinearLayout rootView, @NonNull Button backspace,
      @NonNull Button clear, @NonNull VerticalGridView gridView, @NonNull TextView hint,
      @NonNull TextView keyword) {
    this.rootView = rootView;
    this.backspace = backspace;
    this.clear = clear;
    this.gridView = gridView;
    this.hint = hint;
    this.keyword = keyword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens below through addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_search_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchEditBinding bind(@NonNull View rootView) {
    // Tracks the lookup in progress so the thrown message can name the first absent view; e.g. if
    // clear is missing, backspace was already found and the message names R.id.clear.
    int id;
    missingId: {
      id = R.id.backspace;
      Button backspace = ViewBindings.findChildViewById(rootView, id);
      if (backspace == null) {
        break missingId;
      }
      id = R.id.clear;
      Button clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }
      id = R.id.grid_view;
      VerticalGridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }
      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }
      id = R.id.keyword;
      TextView keyword = ViewBindings.findChildViewById(rootView, id);
      if (keyword == null) {
        break missingId;
      }
      // The cast expects a LinearLayout root; any other root type throws ClassCastException even
      // after all lookups succeed.
      return new FragmentSearchEditBinding((LinearLayout) rootView, backspace, clear, gridView,
          hint, keyword);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
