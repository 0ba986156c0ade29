package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.ps.common.components.typography.PSTextView;

/**
 * Footer with a loading status animation and a text. The status image field is a
 * LottieAnimationView, not an ImageView.
 */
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
}
