/*
 * Binds the fragment_car_warning layout: two PSButtons and an AppCompatCheckedTextView under a
 * ConstraintLayout root. Both inflate overloads end in bind, which requires the three children in
 * order and throws NullPointerException naming the first absent ID.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.button.PSButton;

public final class FragmentCarWarningBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final PSButton closeButton;

  /**
   * A CheckedTextView keeps a checked state readable through isChecked; bind only finds it and
   * sets no listener.
   */
  @NonNull
  public final AppCompatCheckedTextView dontRemindCheck;

  @NonNull
  public final PSButton confirmButton;

  public FragmentCarWarningBinding(@NonNull ConstraintLayout rootView,
      @NonNull PSButton closeButton, @NonNull AppCompatCheckedTextView dontRemindCheck,
      @NonNull PSButton confirmButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.dontRemindCheck = dontRemindCheck;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCarWarningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and adds the root itself when attachToParent is true, so bind gets the
   * layout root rather than parent; that case needs a non-null parent.
   */
  @NonNull
  public static FragmentCarWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_car_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCarWarningBinding bind(@NonNull View rootView) {
    int id;
    // Each ID goes into id before its lookup, so a break leaves id at the view not found, and the
    // throw below names it.
    missingId: {
      id = R.id.closeButton;
      PSButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) break missingId;
      id = R.id.dontRemindCheck;
      AppCompatCheckedTextView dontRemindCheck = ViewBindings.findChildViewById(rootView, id);
      if (dontRemindCheck == null) break missingId;
      id = R.id.confirmButton;
      PSButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) break missingId;
      // Reached only when all three lookups succeeded; the root cast to ConstraintLayout happens
      // here.
      return new FragmentCarWarningBinding((ConstraintLayout) rootView, closeButton, dontRemindCheck, confirmButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
