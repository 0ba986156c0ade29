package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

/**
 * Holds one AppCompatTextView; the constructor stores it without checks.
 */
public final class ItemSearchFilterBinding implements ViewBinding {

    @NonNull
    public final AppCompatTextView textView;

    public ItemSearchFilterBinding(@NonNull AppCompatTextView textView) {
        this.textView = textView;
    }
}
