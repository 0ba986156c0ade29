package com.netease.briritec.base.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for the loading dialog. Only the message text view is kept, and the root layout
 * argument is not stored.
 */
public final class DialogLoadingBinding implements ViewBinding {
    @NonNull
    public final TextView messageView;

    public DialogLoadingBinding(@NonNull ConstraintLayout constraintLayout, @NonNull TextView textView) {
        this.messageView = textView;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return null;
    }
}
