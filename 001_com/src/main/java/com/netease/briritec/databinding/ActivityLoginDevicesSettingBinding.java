/*
 * Gives typed access to the activity_login_devices_setting layout, which holds a RecyclerView, a
 * FrameLayout named emptyContainer, a LoadingView and a footer among twelve required children.
 * inflate builds the tree and always ends in bind; bind finds each child by id in declaration
 * order and, once all twelve are present, casts the root to ConstraintLayout and passes everything
 * to the constructor. A missing child makes bind throw a NullPointerException naming it, so bind
 * never returns a binding with a null field.
 */
package com.netease.briritec.databinding;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.netease.briritec.R;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.View;
import android.view.LayoutInflater;

import com.netease.briritec.widget.LoadingView;
import com.ps.common.components.typography.PSTextView;
import com.ps.library.shapeable.ShapeableConstraintLayout;

public final class ActivityLoginDevicesSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final PSTextView titleText;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final ShapeableConstraintLayout cardLayout;

  @NonNull
  public final RecyclerView deviceList;

  @NonNull
  public final FrameLayout emptyContainer;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final PSTextView actionText;

  @NonNull
  public final TextView thirdText;

  /**
   * footerLayout is a ConstraintLayout found among the root's descendants, a separate view from
   * rootView even though both have the same type.
   */
  @NonNull
  public final ConstraintLayout footerLayout;

  /**
   * Parameter order matches bind's lookup order; three TextView, two PSTextView and two
   * ConstraintLayout parameters share types, so a swapped pair still compiles and must be caught
   * by comparing names.
   */
  public ActivityLoginDevicesSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView firstText, @NonNull PSTextView titleText,
      @NonNull AppCompatImageButton backButton, @NonNull LoadingView loadingView,
      @NonNull ShapeableConstraintLayout cardLayout, @NonNull RecyclerView deviceList,
      @NonNull FrameLayout emptyContainer, @NonNull TextView secondText,
      @NonNull AppCompatImageView iconView, @NonNull PSTextView actionText,
      @NonNull TextView thirdText, @NonNull ConstraintLayout footerLayout) {
    this.rootView = rootView;
    this.firstText = firstText;
    this.titleText = titleText;
    this.backButton = backButton;
    this.loadingView = loadingView;
    this.cardLayout = cardLayout;
    this.deviceList = deviceList;
    this.emptyContainer = emptyContainer;
    this.secondText = secondText;
    this.iconView = iconView;
    this.actionText = actionText;
    this.thirdText = thirdText;
    this.footerLayout = footerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginDevicesSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, so the root gets no parent-derived
    // LayoutParams and is not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginDevicesSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login_devices_setting, parent, false);
    // The view was inflated unattached above; it is added here only on request, which requires
    // parent to be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginDevicesSettingBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so at a break it holds the first id not found. Example:
    // if deviceList is missing, firstText through cardLayout were found, id equals
    // R.id.deviceList, and the last six views are not searched.
    missingId: {
      id = R.id.firstText;
      // findChildViewById looks through rootView's children and their descendants but never
      // matches rootView itself, and it returns null at once if rootView is not a ViewGroup.
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }
      id = R.id.titleText;
      PSTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.backButton;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }
      id = R.id.loadingView;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      id = R.id.cardLayout;
      ShapeableConstraintLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }
      id = R.id.deviceList;
      RecyclerView deviceList = ViewBindings.findChildViewById(rootView, id);
      if (deviceList == null) {
        break missingId;
      }
      id = R.id.emptyContainer;
      FrameLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }
      id = R.id.secondText;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }
      id = R.id.iconView;
      AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }
      id = R.id.actionText;
      PSTextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }
      id = R.id.thirdText;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }
      id = R.id.footerLayout;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }
      // Requires the layout's root element to be a ConstraintLayout, or this cast throws
      // ClassCastException.
      return new ActivityLoginDevicesSettingBinding((ConstraintLayout) rootView, firstText, titleText, backButton, loadingView, cardLayout, deviceList, emptyContainer, secondText, iconView, actionText, thirdText, footerLayout);
    }
    // Only reached by a break; getResourceName gives the readable name of the id left by the
    // failed step.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
