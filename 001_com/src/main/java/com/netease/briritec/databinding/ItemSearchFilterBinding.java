/*
 * Binds item_search_filter, whose root is a single AppCompatTextView and so is the only field.
 * inflate without a parent calls the three-argument inflate, which inflates detached, attaches on
 * request and passes the root to bind, where it is null-checked and cast.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.netease.briritec.R;

public final class ItemSearchFilterBinding implements ViewBinding {

    @NonNull
    public final AppCompatTextView textView;

    public ItemSearchFilterBinding(@NonNull AppCompatTextView textView) {
        this.textView = textView;
    }

    @Override
    @NonNull
    public AppCompatTextView getRoot() {
        return textView;
    }

    @NonNull
    public static ItemSearchFilterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSearchFilterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_search_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSearchFilterBinding bind(@NonNull View rootView) {
        // Checks for a null root despite the annotation, failing here with the message rootView
        // rather than later.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root of another type throws ClassCastException.
        return new ItemSearchFilterBinding((AppCompatTextView) rootView);
    }
}
