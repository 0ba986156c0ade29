package com.netease.briritec.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.button.PSButton;

/**
 * rootView is private, so getRoot() is the only way to reach the root.
 */
public final class FragmentResourceLibEmptyBinding implements ViewBinding {
    @NonNull
    public final PSButton actionButton;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final View divider;

    @NonNull
    public final AppCompatTextView messageText;

    @NonNull
    public final AppCompatImageView emptyIcon;

    @NonNull
    public final RecyclerView resourceList;

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * titleText and messageText are both AppCompatTextView, so passing them swapped still
     * compiles. divider comes last, after the list. No nulls are rejected.
     */
    public FragmentResourceLibEmptyBinding(@NonNull ConstraintLayout rootView, @NonNull PSButton actionButton,
            @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView messageText,
            @NonNull AppCompatImageView emptyIcon, @NonNull RecyclerView resourceList, @NonNull View divider) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.messageText = messageText;
        this.emptyIcon = emptyIcon;
        this.resourceList = resourceList;
        this.divider = divider;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
