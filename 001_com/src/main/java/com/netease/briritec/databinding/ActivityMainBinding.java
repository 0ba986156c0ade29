package com.netease.briritec.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * Holds the main screen's tab strip, pager and two text views. It only stores them; tabs are not
 * paired with pager pages here.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final ViewPager2 pager;

  /**
   * firstText and secondText share a type, so swapping them compiles and silently binds the wrong
   * views.
   */
  public ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull TabLayout tabs,
      @NonNull TextView firstText, @NonNull TextView secondText, @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.tabs = tabs;
    this.firstText = firstText;
    this.secondText = secondText;
    this.pager = pager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
