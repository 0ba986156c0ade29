/*
 * Wraps the root of the ps_components_search_edit_text_button_inside layout as a binding that has
 * no child view fields. Both inflate overloads inflate the layout and pass its root to bind, which
 * only checks the root for null before wrapping it.
 */
package com.ps.common.components.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.R;

public final class PsComponentsSearchEditTextButtonInsideBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private PsComponentsSearchEditTextButtonInsideBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PsComponentsSearchEditTextButtonInsideBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root comes back detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PsComponentsSearchEditTextButtonInsideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that adding to parent below happens only when asked; a true flag
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.ps_components_search_edit_text_button_inside, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PsComponentsSearchEditTextButtonInsideBinding bind(@NonNull View rootView) {
    // Rejects a null root even though the parameter is annotated, failing with the parameter name
    // as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new PsComponentsSearchEditTextButtonInsideBinding(rootView);
  }
}
