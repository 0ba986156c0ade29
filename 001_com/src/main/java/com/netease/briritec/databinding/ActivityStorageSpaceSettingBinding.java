/*
 * Holds typed references to the button, toolbar and text view of the
 * activity_storage_space_setting layout. Callers get a holder either from inflate, which creates
 * the layout and can optionally attach it to a parent, or from bind, when a view tree already
 * exists. bind checks the children in a fixed order: button, toolbar, then textView. It returns
 * the holder only when all three exist under the given root. Otherwise it throws a
 * NullPointerException carrying the resource name of the first one it cannot find.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.button.PSButton;
import com.ps.common.components.toolbar.PSToolbar;

public final class ActivityStorageSpaceSettingBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final PSButton button;

    @NonNull
    public final PSToolbar toolbar;

    @NonNull
    public final TextView textView;

    public ActivityStorageSpaceSettingBinding(@NonNull ConstraintLayout rootView, @NonNull PSButton button, @NonNull PSToolbar toolbar, @NonNull TextView textView) {
        this.rootView = rootView;
        this.button = button;
        this.toolbar = toolbar;
        this.textView = textView;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

  @NonNull
  public static ActivityStorageSpaceSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStorageSpaceSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that the root view, not the parent, reaches bind. The
    // attachToParent flag then decides separately whether addView runs.
    View root = inflater.inflate(R.layout.activity_storage_space_setting, parent, false);
    // With a null parent this branch must not run, since addView would be called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStorageSpaceSettingBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labelled block skips the constructor call, and id keeps the last id
    // tried. If toolbar is missing, the message names R.id.toolbar, and textView is never
    // searched.
    missingId: {
      id = R.id.button;
      PSButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) break missingId;
      id = R.id.toolbar;
      PSToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) break missingId;
      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) break missingId;
      return new ActivityStorageSpaceSettingBinding((ConstraintLayout) rootView, button, toolbar, textView);
    }
    // getResourceName turns the numeric id into its full resource name, so the error says which
    // view is missing instead of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
