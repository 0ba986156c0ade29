/*
 * Binds the cache-size popup layout: a FrameLayout root holding a content LinearLayout and a
 * NestedScrollView. inflate inflates without attaching, adds the root to the parent when asked,
 * and passes it to bind, which resolves both children by id in a fixed order.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

public final class PopupCacheSizeBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final NestedScrollView scrollView;

    public PopupCacheSizeBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout contentLayout,
                                 @NonNull NestedScrollView scrollView) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

  @NonNull
  public static PopupCacheSizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupCacheSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the inflated root itself is returned and the parent only shapes
    // its layout parameters; the add happens below, so true needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_cache_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupCacheSizeBinding bind(@NonNull View rootView) {
    // id keeps the last id tried, so leaving the labelled block early reports the view that was
    // missing; contentLayout is checked first, so when both views are absent the error names
    // contentLayout.
    int id;
    missingId: {
      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) break missingId;
      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) break missingId;
      return new PopupCacheSizeBinding((FrameLayout) rootView, contentLayout, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
