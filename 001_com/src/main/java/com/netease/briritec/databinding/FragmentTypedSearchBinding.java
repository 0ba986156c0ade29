package com.netease.briritec.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.button.PSButton;
import com.ps.library.recyclerView.RefreshRecyclerView;

/**
 * Binds the typed search screen. root is the outer layout, while contentLayout and bottomLayout
 * are nested constraint layouts.
 */
public final class FragmentTypedSearchBinding implements ViewBinding {
  @NonNull
  public final PSButton button;

  @NonNull
  public final FrameLayout thirdFrame;

  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout fourthFrame;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final RefreshRecyclerView refreshRecyclerView;

  @NonNull
  public final LinearLayout secondLinearLayout;

  @NonNull
  public final View secondDivider;

  @NonNull
  public final FrameLayout secondFrame;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final FrameLayout topFrame;

  @NonNull
  public final ConstraintLayout root;

  /**
   * Takes sixteen positional arguments, including four FrameLayouts, three LinearLayouts and two
   * plain Views. The compiler cannot catch a swap among same-typed ones, so call sites must keep
   * this exact order.
   */
  public FragmentTypedSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout topFrame, @NonNull ConstraintLayout contentLayout,
      @NonNull ConstraintLayout bottomLayout, @NonNull LinearLayout leftLayout,
      @NonNull FrameLayout secondFrame, @NonNull LinearLayout linearLayout, @NonNull View divider,
      @NonNull LinearLayout secondLinearLayout, @NonNull View secondDivider,
      @NonNull AppCompatTextView titleText, @NonNull RefreshRecyclerView refreshRecyclerView,
      @NonNull FrameLayout thirdFrame, @NonNull FrameLayout fourthFrame, @NonNull PSButton button,
      @NonNull ImageView imageView) {
    this.root = rootView;
    this.topFrame = topFrame;
    this.contentLayout = contentLayout;
    this.bottomLayout = bottomLayout;
    this.leftLayout = leftLayout;
    this.secondFrame = secondFrame;
    this.linearLayout = linearLayout;
    this.divider = divider;
    this.secondLinearLayout = secondLinearLayout;
    this.secondDivider = secondDivider;
    this.titleText = titleText;
    this.refreshRecyclerView = refreshRecyclerView;
    this.thirdFrame = thirdFrame;
    this.fourthFrame = fourthFrame;
    this.button = button;
    this.imageView = imageView;
  }
}
