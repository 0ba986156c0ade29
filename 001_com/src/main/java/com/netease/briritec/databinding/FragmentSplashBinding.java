package com.netease.briritec.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.netease.briritec.widget.LoadingView;

public final class FragmentSplashBinding implements ViewBinding {
  @NonNull
  public final LoadingView loadingView;

  /**
   * The frame layout root is passed in, but only the loading view is kept.
   */
  public FragmentSplashBinding(@NonNull FrameLayout rootView, @NonNull LoadingView loadingView) {
    this.loadingView = loadingView;
  }
}
