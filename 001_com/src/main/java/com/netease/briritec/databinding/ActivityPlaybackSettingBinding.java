/*
 * Gives typed access to the views of the playback setting screen layout. Callers either call
 * inflate, which inflates the layout and may attach it to a parent, or call bind on an existing
 * view tree. bind looks up every required child by id and stops at the first one not found,
 * throwing an exception that names that resource. All view references are final, set once in the
 * constructor, and getRoot returns the root layout.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.toolbar.PSToolbar;

public final class ActivityPlaybackSettingBinding implements ViewBinding {
  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ConstraintLayout firstRowLayout;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout secondRowLayout;

  @NonNull
  public final PSToolbar toolbar;

  @NonNull
  public final ConstraintLayout thirdRowLayout;

  @NonNull
  public final TextView titleText;

  /**
   * The rootView argument is stored as rootLayout, which getRoot returns.
   */
  public ActivityPlaybackSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView arrowIcon,
      @NonNull ImageView backIcon, @NonNull TextView titleText,
      @NonNull ConstraintLayout firstRowLayout, @NonNull ConstraintLayout secondRowLayout,
      @NonNull ConstraintLayout thirdRowLayout, @NonNull ImageView rightIcon,
      @NonNull PSToolbar toolbar) {
    this.rootLayout = rootView;
    this.contentLayout = contentLayout;
    this.arrowIcon = arrowIcon;
    this.backIcon = backIcon;
    this.titleText = titleText;
    this.firstRowLayout = firstRowLayout;
    this.secondRowLayout = secondRowLayout;
    this.thirdRowLayout = thirdRowLayout;
    this.rightIcon = rightIcon;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityPlaybackSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a parent and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlaybackSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, and the view is added to the parent afterwards instead. So
    // when attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_playback_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlaybackSettingBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return. At that point id
    // still holds the id of the view that was not found.
    missingId: {
      id = R.id.contentLayout;
      // findChildViewById searches the descendants of rootView. Lookups run in this fixed order,
      // so when several views are missing, only the first one in this order is reported.
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) break missingId;
      id = R.id.arrowIcon;
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) break missingId;
      id = R.id.backIcon;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) break missingId;
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) break missingId;
      id = R.id.firstRowLayout;
      ConstraintLayout firstRowLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstRowLayout == null) break missingId;
      id = R.id.secondRowLayout;
      ConstraintLayout secondRowLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondRowLayout == null) break missingId;
      id = R.id.thirdRowLayout;
      ConstraintLayout thirdRowLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdRowLayout == null) break missingId;
      id = R.id.rightIcon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) break missingId;
      id = R.id.toolbar;
      PSToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) break missingId;
      // The root view itself must be a ConstraintLayout, otherwise this cast throws
      // ClassCastException.
      return new ActivityPlaybackSettingBinding((ConstraintLayout) rootView, contentLayout, arrowIcon, backIcon, titleText, firstRowLayout, secondRowLayout, thirdRowLayout, rightIcon, toolbar);
    }
    // getResourceName returns the full package:type/entry name, so the message identifies the
    // layout id without having to decode the integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
