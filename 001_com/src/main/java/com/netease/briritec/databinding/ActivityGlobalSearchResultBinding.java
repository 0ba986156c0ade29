/*
 * Gives typed access to the activity_global_search_result layout, whose root must be a
 * ConstraintLayout holding, among others, a TabLayout and a ViewPager2. inflate builds the tree
 * and passes it to bind, which finds seven children by id and builds the binding in one
 * constructor call; if any child is missing it throws, naming the first missing id.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.netease.briritec.widget.FixViewPager2ScrollFrameLayout;
import com.ps.common.components.typography.PSTextView;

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
   * Arguments come in the same order bind looks them up; backImage and clearImage share a type, so
   * swapping them would still compile.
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

  @NonNull
  public static ActivityGlobalSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGlobalSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the inflater size the root for that parent;
    // attachToParent then adds it, and needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_global_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGlobalSearchResultBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup is preceded by storing its id, so the break carries the id of the first absent
    // view out of the block. Example: with tabs missing, the five views before it were found and
    // pager is never searched for.
    missingId: {
      id = R.id.backImage;
      AppCompatImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }
      id = R.id.clearImage;
      AppCompatImageView clearImage = ViewBindings.findChildViewById(rootView, id);
      if (clearImage == null) {
        break missingId;
      }
      id = R.id.searchInput;
      // The result type of findChildViewById is inferred from this variable, so a view of another
      // class under searchInput throws ClassCastException here rather than returning null.
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }
      id = R.id.pagerFrame;
      FixViewPager2ScrollFrameLayout pagerFrame = ViewBindings.findChildViewById(rootView, id);
      if (pagerFrame == null) {
        break missingId;
      }
      id = R.id.titleText;
      PSTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }
      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }
      return new ActivityGlobalSearchResultBinding((ConstraintLayout) rootView, backImage, clearImage, searchInput, pagerFrame, titleText, tabs, pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
