package com.netease.briritec.databinding;

import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.netease.briritec.widget.FixViewPager2ScrollFrameLayout;
import com.ps.common.components.typography.PSTextView;

/**
 * Keeps the result screen's views, including the tab strip and the pager. This class only stores
 * them and does not link tabs to pages.
 */
public final class ActivityGlobalSearchResultBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView backImage;

  @NonNull
  public final AppCompatImageView clearImage;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final FixViewPager2ScrollFrameLayout pagerFrame;

  @NonNull
  public final PSTextView titleText;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager2 pager;

  /**
   * The two AppCompatImageView arguments come in back, then clear order. Passing them reversed
   * compiles but wires each field to the other image.
   */
  public ActivityGlobalSearchResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backImage, @NonNull AppCompatImageView clearImage,
      @NonNull EditText searchInput, @NonNull FixViewPager2ScrollFrameLayout pagerFrame,
      @NonNull PSTextView titleText, @NonNull TabLayout tabs, @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.clearImage = clearImage;
    this.searchInput = searchInput;
    this.pagerFrame = pagerFrame;
    this.titleText = titleText;
    this.tabs = tabs;
    this.pager = pager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
