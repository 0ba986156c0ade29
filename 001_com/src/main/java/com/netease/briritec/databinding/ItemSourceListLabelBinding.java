/*
 * Inflates item_source_list_label, whose root is a single TextView stored as the only field. The
 * three-argument inflate calls the two-argument one, then adds that TextView to parent when asked.
 * There is no bind, so an existing tree can only be wrapped through the constructor.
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

public final class ItemSourceListLabelBinding implements ViewBinding {

    @NonNull
    public final TextView textView;

    public ItemSourceListLabelBinding(@NonNull TextView textView) {
        this.textView = textView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return textView;
    }

    @NonNull
    public static ItemSourceListLabelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        ItemSourceListLabelBinding binding = inflate(inflater, parent);
        if (attachToParent) {
            // Requires parent to be non-null when attachToParent is true.
            parent.addView(binding.textView);
        }
        return binding;
    }

    @NonNull
    public static ItemSourceListLabelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_source_list_label, parent, false);
        // Fails with the message rootView if inflation returned null, before the cast.
        if (root == null) {
            throw new NullPointerException("rootView");
        }

        return new ItemSourceListLabelBinding((TextView) root);
    }
}
