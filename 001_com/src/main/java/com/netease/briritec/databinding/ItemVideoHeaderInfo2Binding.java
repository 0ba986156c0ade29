/*
 * Inflates item_video_header_info_2, whose root is a single TextView held as the only field. All
 * inflate overloads lead to the two-argument one, which inflates detached and wraps the root. The
 * three-argument form then optionally attaches it, and no bind exists for wrapping an already
 * inflated tree.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.netease.briritec.R;

public final class ItemVideoHeaderInfo2Binding implements ViewBinding {

    @NonNull
    public final TextView textView;

    public ItemVideoHeaderInfo2Binding(@NonNull TextView textView) {
        this.textView = textView;
    }

  @Override
  @NonNull
  public TextView getRoot() {
    return textView;
  }

    @NonNull
    public static ItemVideoHeaderInfo2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_video_header_info_2, parent, false);
        // A null result fails with the message rootView; a root that is not a TextView throws
        // ClassCastException at the cast.
        if (root == null) {
            throw new NullPointerException("rootView");
        }

        return new ItemVideoHeaderInfo2Binding((TextView) root);
    }

  @NonNull
  public static ItemVideoHeaderInfo2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null);
  }

  @NonNull
  public static ItemVideoHeaderInfo2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    ItemVideoHeaderInfo2Binding binding = inflate(inflater, parent);
    if (attachToParent) {
      // Requires a non-null parent.
      parent.addView(binding.getRoot());
    }
    return binding;
  }
}
