/*
 * Gives typed access to the activity_new_source layout: a back button, a RecyclerView and a
 * FrameLayout under a ConstraintLayout root. inflate always ends in bind, which finds the three
 * children by id and throws a NullPointerException naming the first one absent.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.R;

public final class ActivityNewSourceBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final FrameLayout container;

  public ActivityNewSourceBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull RecyclerView listView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.listView = listView;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewSourceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for LayoutParams; the view is added in the next step, which needs parent
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_new_source, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewSourceBinding bind(@NonNull View rootView) {
    int id;
    // Storing id before each lookup lets the break report the right view: if listView is missing,
    // id is R.id.listView, backButton was found, and container is never searched.
    missingId: {
      id = R.id.backButton;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }
      id = R.id.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }
      // Needs a ConstraintLayout root element, or this cast throws ClassCastException.
      return new ActivityNewSourceBinding((ConstraintLayout) rootView, backButton, listView, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
