/*
 * Binds the fragment_source_menu_dialog layout: a ShapeableLinearLayout root holding seven labels,
 * five divider views and an inner LinearLayout container. inflate creates the tree and passes it
 * to bind, which resolves all thirteen children by id. If any one is absent, the labeled block is
 * left and a NullPointerException names it. The constructor receives the views in bind's lookup
 * order, which interleaves labels and dividers rather than following their numbering.
 */
package com.netease.briritec.databinding;

import android.view.View;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import com.ps.library.shapeable.ShapeableLinearLayout;

public final class FragmentSourceMenuDialogBinding implements ViewBinding {
  @NonNull
  private final ShapeableLinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView fifthLabel;

  /**
   * Dividers are typed as plain View, so only View methods such as setVisibility are available on
   * them without a cast.
   */
  @NonNull
  public final View fifthDivider;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final View firstDivider;

  @NonNull
  public final TextView fourthLabel;

  @NonNull
  public final View fourthDivider;

  @NonNull
  public final TextView seventhLabel;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final View secondDivider;

  @NonNull
  public final TextView sixthLabel;

  @NonNull
  public final TextView thirdLabel;

  @NonNull
  public final View thirdDivider;

  /**
   * Seven TextView and five View parameters sit side by side. Arguments swapped between two labels
   * or two dividers still compile yet wire the wrong views, so this order must match the call in
   * bind exactly.
   */
  public FragmentSourceMenuDialogBinding(@NonNull ShapeableLinearLayout rootView,
      @NonNull TextView firstLabel, @NonNull View firstDivider, @NonNull TextView secondLabel,
      @NonNull View secondDivider, @NonNull TextView thirdLabel, @NonNull TextView fourthLabel,
      @NonNull TextView fifthLabel, @NonNull View thirdDivider, @NonNull View fourthDivider,
      @NonNull LinearLayout container, @NonNull TextView sixthLabel, @NonNull View fifthDivider,
      @NonNull TextView seventhLabel) {
    this.rootView = rootView;
    this.firstLabel = firstLabel;
    this.firstDivider = firstDivider;
    this.secondLabel = secondLabel;
    this.secondDivider = secondDivider;
    this.thirdLabel = thirdLabel;
    this.fourthLabel = fourthLabel;
    this.fifthLabel = fifthLabel;
    this.thirdDivider = thirdDivider;
    this.fourthDivider = fourthDivider;
    this.container = container;
    this.sixthLabel = sixthLabel;
    this.fifthDivider = fifthDivider;
    this.seventhLabel = seventhLabel;
  }

  @Override
  @NonNull
  public ShapeableLinearLayout getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument form exists here. When attachToParent is true, parent must be
   * non-null, and a non-null parent otherwise only supplies layout params.
   */
  @NonNull
  public static FragmentSourceMenuDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_source_menu_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSourceMenuDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id on exactly the view that failed. If
    // thirdDivider is missing, the six views looked up before it were found and the message names
    // thirdDivider.
    missingId: {
      id = R.id.firstLabel;
      TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }
      id = R.id.firstDivider;
      View firstDivider = ViewBindings.findChildViewById(rootView, id);
      if (firstDivider == null) {
        break missingId;
      }
      id = R.id.secondLabel;
      TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }
      id = R.id.secondDivider;
      View secondDivider = ViewBindings.findChildViewById(rootView, id);
      if (secondDivider == null) {
        break missingId;
      }
      id = R.id.thirdLabel;
      TextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
      if (thirdLabel == null) {
        break missingId;
      }
      id = R.id.fourthLabel;
      TextView fourthLabel = ViewBindings.findChildViewById(rootView, id);
      if (fourthLabel == null) {
        break missingId;
      }
      id = R.id.fifthLabel;
      TextView fifthLabel = ViewBindings.findChildViewById(rootView, id);
      if (fifthLabel == null) {
        break missingId;
      }
      id = R.id.thirdDivider;
      View thirdDivider = ViewBindings.findChildViewById(rootView, id);
      if (thirdDivider == null) {
        break missingId;
      }
      id = R.id.fourthDivider;
      View fourthDivider = ViewBindings.findChildViewById(rootView, id);
      if (fourthDivider == null) {
        break missingId;
      }
      // findChildViewById searches below the root and does not match the root itself, so this id
      // has to belong to a descendant view.
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }
      id = R.id.sixthLabel;
      TextView sixthLabel = ViewBindings.findChildViewById(rootView, id);
      if (sixthLabel == null) {
        break missingId;
      }
      id = R.id.fifthDivider;
      View fifthDivider = ViewBindings.findChildViewById(rootView, id);
      if (fifthDivider == null) {
        break missingId;
      }
      id = R.id.seventhLabel;
      TextView seventhLabel = ViewBindings.findChildViewById(rootView, id);
      if (seventhLabel == null) {
        break missingId;
      }
      // The cast requires the layout root to be a ShapeableLinearLayout; otherwise a
      // ClassCastException is thrown here.
      return new FragmentSourceMenuDialogBinding((ShapeableLinearLayout) rootView, firstLabel, firstDivider, secondLabel, secondDivider, thirdLabel, fourthLabel, fifthLabel, thirdDivider, fourthDivider, container, sixthLabel, fifthDivider, seventhLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
