/*
 * Inflates item_tooltip and wraps its CustomTextView root. The constructor is private, so bind is
 * the only way to get an instance. Both inflate overloads reach bind after inflating detached and
 * optionally attaching to parent.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.netease.briritec.R;
import com.ps.library.textview.CustomTextView;

/**
 * One row of the tooltip popup: the layout is a single text view, which is also the root.
 */
public final class ItemTooltipBinding implements ViewBinding {
    @NonNull
    private final CustomTextView rootView;

    private ItemTooltipBinding(@NonNull CustomTextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public CustomTextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTooltipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTooltipBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true needs a non-null parent, since addView is called on it.
        View root = inflater.inflate(R.layout.item_tooltip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTooltipBinding bind(@NonNull View rootView) {
        // Null-checks the root even though it is annotated non-null, then casts it, which throws
        // ClassCastException for any other view type.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new ItemTooltipBinding((CustomTextView) rootView);
    }
}
