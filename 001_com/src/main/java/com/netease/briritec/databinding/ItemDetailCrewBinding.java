/*
 * Builds a binding for item_detail_crew that holds an avatar image plus name and role texts. The
 * two-argument inflate does the whole job: it inflates detached, looks up three children by fixed
 * numeric ids, and either returns the binding or throws naming the missing id. The other overloads
 * route through it. The three-argument one attaches the root afterwards, so the parent is joined
 * only once all lookups have succeeded.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.netease.briritec.R;
import com.ps.common.components.typography.PSTextView;

public final class ItemDetailCrewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final PSTextView name;

  @NonNull
  public final PSTextView role;

  public ItemDetailCrewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView avatar, @NonNull PSTextView name, @NonNull PSTextView role) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.name = name;
    this.role = role;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDetailCrewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Inflating with attach false keeps the tree out of the parent while the children are checked.
    View rootView = inflater.inflate(R.layout.item_detail_crew, parent, false);
    // id holds the last looked-up child so a missing one can be reported by name
    int id;
    missingId: {
      // The ids are literal integers; each lookup succeeds only if the inflated layout has a child
      // with exactly this value.
      id = 2131296405;
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = 2131296616;
      PSTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = 2131297056;
      PSTextView role = ViewBindings.findChildViewById(rootView, id);
      if (role == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root.
      return new ItemDetailCrewBinding((ConstraintLayout) rootView, avatar, name, role);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemDetailCrewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null);
  }

  @NonNull
  public static ItemDetailCrewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    ItemDetailCrewBinding binding = inflate(inflater, parent);
    // Attaching after inflate means a thrown lookup error leaves the parent unchanged; parent must
    // be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(binding.getRoot());
    }
    return binding;
  }
}
