/*
 * Binds the tooltip layout, whose root is a FrameLayout, to a holder that exposes the
 * ShapeableLinearLayout inside it. Both inflate overloads inflate without attaching, add the root
 * to the parent if asked, and then pass the root to bind. bind looks the child up by id and throws
 * a NullPointerException naming that id if it is absent.
 */
package com.netease.briritec.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.netease.briritec.R;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.View;
import android.view.LayoutInflater;

import com.ps.library.shapeable.ShapeableLinearLayout;

public final class LayoutTooltipBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ShapeableLinearLayout shapeableLayout;

    public LayoutTooltipBinding(@NonNull FrameLayout rootView,
                                @NonNull ShapeableLinearLayout shapeableLayout) {
        this.rootView = rootView;
        this.shapeableLayout = shapeableLayout;
    }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTooltipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTooltipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the inflater returns the layout's own root rather than the parent,
    // and attaching is done afterwards, so passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_tooltip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTooltipBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.shapeableLayout;
      ShapeableLinearLayout shapeableLayout = ViewBindings.findChildViewById(rootView, id);
      if (shapeableLayout == null) {
        break missingId;
      }
      // The cast assumes the layout root is a FrameLayout; any other root type throws
      // ClassCastException.
      return new LayoutTooltipBinding((FrameLayout) rootView, shapeableLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
