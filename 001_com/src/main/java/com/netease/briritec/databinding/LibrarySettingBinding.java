/*
 * Typed holder for activity_library_setting under a ConstraintLayout root. It holds the toolbar,
 * three count TextViews, the refresh FrameLayout with its ImageView, the RecyclerView list and the
 * LoadingView. Either inflate builds the tree and passes its root to bind. bind looks up the eight
 * child views by ID in a fixed order and constructs the holder only when every one is found. A
 * missing view ends the lookup with a NullPointerException naming its resource, so the layout and
 * this class must keep the same IDs and view types.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.R;
import com.netease.briritec.widget.LoadingView;
import com.ps.common.components.toolbar.PSToolbar;

/**
 * Binds activity_library_setting (LibrarySettingActivity): toolbar, the library's counts with the
 * refresh button and its spinning icon, the media path list and its loading view.
 */
public final class LibrarySettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PSToolbar toolbar;

  @NonNull
  public final TextView tvMovieCount;

  @NonNull
  public final TextView tvSeriesCount;

  @NonNull
  public final TextView tvOtherCount;

  @NonNull
  public final FrameLayout refresh;

  @NonNull
  public final ImageView progress;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final LoadingView loadingView;

  private LibrarySettingBinding(@NonNull ConstraintLayout rootView, @NonNull PSToolbar toolbar,
      @NonNull TextView tvMovieCount, @NonNull TextView tvSeriesCount,
      @NonNull TextView tvOtherCount, @NonNull FrameLayout refresh, @NonNull ImageView progress,
      @NonNull RecyclerView rvList, @NonNull LoadingView loadingView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.tvMovieCount = tvMovieCount;
    this.tvSeriesCount = tvSeriesCount;
    this.tvOtherCount = tvOtherCount;
    this.refresh = refresh;
    this.progress = progress;
    this.rvList = rvList;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibrarySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root gets no layout params from a container and stays detached,
    // so the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibrarySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then adding the view keeps parent as the source of layout
    // params. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_library_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibrarySettingBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run top to bottom and stop at the first miss, and id is reassigned before each one.
    // For example, a layout without rvList fails with rvList's resource name even though the six
    // views before it were found.
    missingId: {
      id = R.id.toolbar;
      PSToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) break missingId;
      id = R.id.tvMovieCount;
      TextView tvMovieCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMovieCount == null) break missingId;
      id = R.id.tvSeriesCount;
      TextView tvSeriesCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSeriesCount == null) break missingId;
      id = R.id.tvOtherCount;
      TextView tvOtherCount = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherCount == null) break missingId;
      id = R.id.refresh;
      FrameLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) break missingId;
      id = R.id.progress;
      ImageView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) break missingId;
      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) break missingId;
      id = R.id.loadingView;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) break missingId;
      // The cast requires the inflated root to be a ConstraintLayout; any other root type throws
      // ClassCastException here rather than the missing-view error.
      return new LibrarySettingBinding((ConstraintLayout) rootView, toolbar, tvMovieCount,
          tvSeriesCount, tvOtherCount, refresh, progress, rvList, loadingView);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message; it
    // throws Resources.NotFoundException if rootView's resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
