/*
 * Gives typed access to the views of the activity_general_setting layout: inflate builds the tree,
 * bind looks up eight required children by id, and the binding keeps them with the root. Both
 * inflate overloads end in bind, and bind can also wrap a tree built elsewhere if its root is a
 * ConstraintLayout. A missing child makes bind throw instead of returning a partly filled binding.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityGeneralSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final ConstraintLayout firstLayout;

  @NonNull
  public final AppCompatImageView firstIcon;

  @NonNull
  public final ConstraintLayout secondLayout;

  @NonNull
  public final AppCompatImageView secondIcon;

  @NonNull
  public final ConstraintLayout thirdLayout;

  @NonNull
  public final AppCompatImageView thirdIcon;

  @NonNull
  public final ConstraintLayout fourthLayout;

  public ActivityGeneralSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull ConstraintLayout firstLayout,
      @NonNull AppCompatImageView firstIcon, @NonNull ConstraintLayout secondLayout,
      @NonNull AppCompatImageView secondIcon, @NonNull ConstraintLayout thirdLayout,
      @NonNull AppCompatImageView thirdIcon, @NonNull ConstraintLayout fourthLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.firstLayout = firstLayout;
    this.firstIcon = firstIcon;
    this.secondLayout = secondLayout;
    this.secondIcon = secondIcon;
    this.thirdLayout = thirdLayout;
    this.thirdIcon = thirdIcon;
    this.fourthLayout = fourthLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGeneralSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGeneralSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent so it can build fitting LayoutParams, but attaching is left to the
    // next step; a true attachToParent therefore needs a non-null parent, while the one-argument
    // overload always passes false and never reaches addView.
    View root = inflater.inflate(R.layout.activity_general_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGeneralSettingBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so a null result breaks out with id still naming
    // the missing view. Example: if first_layout is absent, id is R.id.first_layout at the break,
    // back_button was already found, and nothing after it is looked up.
    missingId: {
      id = R.id.back_button;
      // findChildViewById searches the descendants of rootView, not rootView itself, and yields
      // null when rootView is no ViewGroup; a view of another type under this id throws
      // ClassCastException at this assignment.
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) break missingId;
      id = R.id.first_layout;
      ConstraintLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) break missingId;
      id = R.id.first_icon;
      AppCompatImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) break missingId;
      id = R.id.second_layout;
      ConstraintLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) break missingId;
      id = R.id.second_icon;
      AppCompatImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) break missingId;
      id = R.id.third_layout;
      ConstraintLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) break missingId;
      id = R.id.third_icon;
      AppCompatImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
      if (thirdIcon == null) break missingId;
      id = R.id.fourth_layout;
      ConstraintLayout fourthLayout = ViewBindings.findChildViewById(rootView, id);
      if (fourthLayout == null) break missingId;
      // The cast needs the layout's root element to be a ConstraintLayout; another root fails here
      // even when every child was found.
      return new ActivityGeneralSettingBinding((ConstraintLayout) rootView, backButton, firstLayout, firstIcon, secondLayout, secondIcon, thirdLayout, thirdIcon, fourthLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
