/*
 * Binds a season tab layout whose root view is the label text view itself, so the binding's root
 * and its label field are the same object. inflate follows the usual path of inflating without
 * attaching and then adding, and bind does no id lookup, only a cast.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class ViewSeasonTabSingleBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

    @NonNull
    public final AppCompatTextView label;

    public ViewSeasonTabSingleBinding(@NonNull AppCompatTextView rootView, @NonNull AppCompatTextView label) {
    this.rootView = rootView;
        this.label = label;
    }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSeasonTabSingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSeasonTabSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the inflater returns the text view itself rather than the parent.
    View root = inflater.inflate(R.layout.view_season_tab_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSeasonTabSingleBinding bind(@NonNull View rootView) {
    // The layout's root is the label itself.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root that is not an AppCompatTextView throws ClassCastException; no missing-view error can
    // occur because nothing is looked up by id.
    AppCompatTextView label = (AppCompatTextView) rootView;
    return new ViewSeasonTabSingleBinding(label, label);
  }
}
