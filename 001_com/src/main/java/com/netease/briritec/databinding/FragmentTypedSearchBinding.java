/*
 * Binds the fragment_typed_search layout, a ConstraintLayout root with fifteen required children,
 * among them a RefreshRecyclerView, a PSButton and several frames, dividers and linear layouts.
 * inflate builds the tree, and bind resolves each child by id in a fixed order, throwing a
 * NullPointerException that names the first one absent. Six fields are second names for views
 * already held under another field, and the root is held twice, so callers can reach the same view
 * through either name. Changing what one name points to means changing both assignments in the
 * constructor.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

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

public final class FragmentTypedSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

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

  /**
   * Same object as the private rootView that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout root;

  /** The same view as {@link #contentLayout}, under the name the screen reads. */
  @NonNull
  public final ConstraintLayout loadingContainer;

  /** The same view as {@link #fourthFrame}, under the name the screen reads. */
  @NonNull
  public final FrameLayout failed;

  /** The same view as {@link #bottomLayout}, under the name the screen reads. */
  @NonNull
  public final ConstraintLayout empty;

  /** The same view as {@link #imageView}, under the name the screen reads. */
  @NonNull
  public final ImageView snapshot;

  /** The same view as {@link #topFrame}, under the name the screen reads. */
  @NonNull
  public final FrameLayout collapse;

  /** The same view as {@link #secondDivider}, under the name the screen reads. */
  @NonNull
  public final View filterShadow;

  /**
   * The parameters repeat types: four FrameLayout, three LinearLayout, two View, and two
   * ConstraintLayout besides the root. A swapped argument therefore compiles and silently binds
   * the wrong view, so the call in bind must keep this exact order.
   */
  public FragmentTypedSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout topFrame, @NonNull ConstraintLayout contentLayout,
      @NonNull ConstraintLayout bottomLayout, @NonNull LinearLayout leftLayout,
      @NonNull FrameLayout secondFrame, @NonNull LinearLayout linearLayout, @NonNull View divider,
      @NonNull LinearLayout secondLinearLayout, @NonNull View secondDivider,
      @NonNull AppCompatTextView titleText, @NonNull RefreshRecyclerView refreshRecyclerView,
      @NonNull FrameLayout thirdFrame, @NonNull FrameLayout fourthFrame, @NonNull PSButton button,
      @NonNull ImageView imageView) {
    this.rootView = rootView;
    // root and rootView are assigned from one parameter and are the same object.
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
    // These six assignments create no new views. Any change made through an alias, such as hiding
    // empty, acts on the view also reached through its original field.
    this.loadingContainer = contentLayout;
    this.failed = fourthFrame;
    this.empty = bottomLayout;
    this.snapshot = imageView;
    this.collapse = topFrame;
    this.filterShadow = secondDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTypedSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTypedSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only supplies layout params here; addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_typed_search, parent, false);
    // attachToParent true with a null parent fails on this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTypedSearchBinding bind(@NonNull View rootView) {
    // id holds the last id tried, so after a break it identifies the missing view for the message.
    int id;
    // Fifteen lookups run in constructor order, and the first absent one breaks out. With both
    // divider and button missing, only divider is reported, since it is looked up earlier.
    missingId: {
      id = R.id.topFrame;
      FrameLayout topFrame = ViewBindings.findChildViewById(rootView, id);
      if (topFrame == null) {
        break missingId;
      }
      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }
      id = R.id.bottomLayout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }
      id = R.id.leftLayout;
      LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }
      id = R.id.secondFrame;
      FrameLayout secondFrame = ViewBindings.findChildViewById(rootView, id);
      if (secondFrame == null) {
        break missingId;
      }
      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }
      id = R.id.secondLinearLayout;
      LinearLayout secondLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLinearLayout == null) {
        break missingId;
      }
      id = R.id.secondDivider;
      View secondDivider = ViewBindings.findChildViewById(rootView, id);
      if (secondDivider == null) {
        break missingId;
      }
      id = R.id.titleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = R.id.refreshRecyclerView;
      RefreshRecyclerView refreshRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (refreshRecyclerView == null) {
        break missingId;
      }
      id = R.id.thirdFrame;
      FrameLayout thirdFrame = ViewBindings.findChildViewById(rootView, id);
      if (thirdFrame == null) {
        break missingId;
      }
      id = R.id.fourthFrame;
      FrameLayout fourthFrame = ViewBindings.findChildViewById(rootView, id);
      if (fourthFrame == null) {
        break missingId;
      }
      id = R.id.button;
      PSButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }
      // The root must be a ConstraintLayout for this cast to succeed.
      return new FragmentTypedSearchBinding((ConstraintLayout) rootView, topFrame, contentLayout, bottomLayout, leftLayout, secondFrame, linearLayout, divider, secondLinearLayout, secondDivider, titleText, refreshRecyclerView, thirdFrame, fourthFrame, button, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
