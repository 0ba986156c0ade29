/*
 * Binds activity_typed_search under a LinearLayout root: an empty-state container, a filter text,
 * a TypedSearchList and a PreloadLoadingView. Both inflate overloads end in bind, which finds the
 * four children in that order. The binding is built through the private constructor only when all
 * four exist; otherwise bind throws a NullPointerException naming the missing ID.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.R;
import com.netease.briritec.widget.PreloadLoadingView;
import com.netease.briritec.widget.TypedSearchList;

/**
 * Views of the typed search screen (layout activity_typed_search).
 */
public final class ActivityTypedSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The layout IDs empty_cnt, filter_text and loading_view are snake_case while the fields are
   * camelCase, so searching the layout for a field name will not find its view.
   */
  @NonNull
  public final LinearLayout emptyCnt;

  @NonNull
  public final TextView filterText;

  @NonNull
  public final TypedSearchList list;

  @NonNull
  public final PreloadLoadingView loadingView;

  private ActivityTypedSearchBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout emptyCnt,
      @NonNull TextView filterText, @NonNull TypedSearchList list,
      @NonNull PreloadLoadingView loadingView) {
    this.rootView = rootView;
    this.emptyCnt = emptyCnt;
    this.filterText = filterText;
    this.list = list;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTypedSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTypedSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attaching only happens in the addView below, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_typed_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTypedSearchBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves the failed ID for the message; e.g. with no
    // loading_view the message ends in id/loading_view.
    missingId: {
      id = R.id.empty_cnt;
      LinearLayout emptyCnt = ViewBindings.findChildViewById(rootView, id);
      if (emptyCnt == null) {
        break missingId;
      }
      id = R.id.filter_text;
      TextView filterText = ViewBindings.findChildViewById(rootView, id);
      if (filterText == null) {
        break missingId;
      }
      id = R.id.list;
      // The list is looked up as TypedSearchList; a view of another class under R.id.list throws
      // ClassCastException at this assignment.
      TypedSearchList list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }
      id = R.id.loading_view;
      PreloadLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // The cast requires a LinearLayout root.
      return new ActivityTypedSearchBinding((LinearLayout) rootView, emptyCnt, filterText, list,
          loadingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
