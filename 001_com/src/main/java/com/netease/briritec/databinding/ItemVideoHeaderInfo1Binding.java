/*
 * Inflates item_video_header_info_1, a layout whose root is one PSTextView, and keeps it as the
 * sole field and root. The two-argument inflate does the work. The one-argument form passes a null
 * parent, and the three-argument form adds the root to parent afterwards when asked.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.netease.briritec.R;
import com.ps.common.components.typography.PSTextView;

public final class ItemVideoHeaderInfo1Binding implements ViewBinding {

    @NonNull
    public final PSTextView textView;

    public ItemVideoHeaderInfo1Binding(@NonNull PSTextView textView) {
        this.textView = textView;
    }

  @Override
  @NonNull
  public PSTextView getRoot() {
    return textView;
  }

    @NonNull
    public static ItemVideoHeaderInfo1Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_video_header_info_1, parent, false);
        // Fails on a null inflation result with the message rootView, before the cast.
        if (root == null) {
            throw new NullPointerException("rootView");
        }

        return new ItemVideoHeaderInfo1Binding((PSTextView) root);
    }

  @NonNull
  public static ItemVideoHeaderInfo1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null);
  }

  @NonNull
  public static ItemVideoHeaderInfo1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    ItemVideoHeaderInfo1Binding binding = inflate(inflater, parent);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(binding.getRoot());
    }
    return binding;
  }
}
