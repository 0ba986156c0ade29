/*
 * Inflates a pick row and exposes its radio and two text views as fields, so callers skip repeated
 * lookups. The two-argument inflate does all the lookups and fails on the first missing child. The
 * one-argument form passes a null parent. The three-argument form delegates to the two-argument
 * one and then attaches the root when asked.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ps.common.components.radio.PSRadio;
import com.ps.common.components.typography.PSTextView;

public final class ItemEditMatchPickBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final PSRadio pickRadio;

  @NonNull
  public final PSTextView pickText;

  @NonNull
  public final PSTextView pickYearTextView;

  public ItemEditMatchPickBinding(@NonNull ConstraintLayout rootView, @NonNull PSRadio pickRadio,
      @NonNull PSTextView pickText, @NonNull PSTextView pickYearTextView) {
    this.rootView = rootView;
    this.pickRadio = pickRadio;
    this.pickText = pickText;
    this.pickYearTextView = pickYearTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditMatchPickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Passing the parent with attachToRoot false lets LayoutInflater build layout params from the
    // parent without adding the view. With a null parent, the root's layout attributes are not
    // resolved against a container.
    View root = inflater.inflate(2131493029, parent, false);
    int id;
    // Each lookup stores its id before searching, so after a break the id names the first child
    // that was not found.
    missingId: {
      id = 2131297233;
      PSRadio pickRadio = ViewBindings.findChildViewById(root, id);
      if (pickRadio == null) {
        break missingId;
      }

      id = 2131297449;
      PSTextView pickText = ViewBindings.findChildViewById(root, id);
      if (pickText == null) {
        break missingId;
      }

      id = 2131297507;
      PSTextView pickYearTextView = ViewBindings.findChildViewById(root, id);
      if (pickYearTextView == null) {
        break missingId;
      }

      return new ItemEditMatchPickBinding((ConstraintLayout) root, pickRadio, pickText,
          pickYearTextView);
    }
    // getResourceName gives the full package:type/entry name of the failing id, so the message
    // names the view instead of a raw integer.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemEditMatchPickBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null);
  }

  @NonNull
  public static ItemEditMatchPickBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    ItemEditMatchPickBinding binding = inflate(inflater, parent);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(binding.getRoot());
    }
    return binding;
  }
}
