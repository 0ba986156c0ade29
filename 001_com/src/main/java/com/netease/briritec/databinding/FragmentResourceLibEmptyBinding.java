/*
 * Inflates the fragment_resource_lib_empty layout and holds its action button, title and message
 * texts, icon, a RecyclerView, a divider and a top placeholder. inflate optionally attaches the
 * root and calls bind. bind checks the seven children in constructor order inside a labelled block
 * and throws naming the first absent one. The RecyclerView is required like the rest, so the
 * layout cannot omit it. The root stays private behind getRoot.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.R;

import com.ps.common.components.button.PSButton;

public final class FragmentResourceLibEmptyBinding implements ViewBinding {
    @NonNull
    public final PSButton actionButton;

    @NonNull
    public final AppCompatTextView titleText;

    /**
     * Typed only as View, so any view class can fill it; the same holds for topPlaceholder.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final AppCompatTextView messageText;

    @NonNull
    public final AppCompatImageView emptyIcon;

    @NonNull
    public final RecyclerView resourceList;

    @NonNull
    public final View topPlaceholder;

    /**
     * Private, so getRoot is the only access to the root.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * titleText and messageText are both AppCompatTextView, and divider and topPlaceholder are
     * both plain Views, so swapping either pair still compiles. The argument order must match
     * bind's lookups.
     */
    public FragmentResourceLibEmptyBinding(@NonNull ConstraintLayout rootView, @NonNull PSButton actionButton,
            @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView messageText,
            @NonNull AppCompatImageView emptyIcon, @NonNull RecyclerView resourceList, @NonNull View divider,
            @NonNull View topPlaceholder) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.messageText = messageText;
        this.emptyIcon = emptyIcon;
        this.resourceList = resourceList;
        this.divider = divider;
        this.topPlaceholder = topPlaceholder;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentResourceLibEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflating with a null parent means the root is never attached and gets no parent layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentResourceLibEmptyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_resource_lib_empty, parent, false);
        // parent must be non-null when attachToParent is true; the root is added before bind
        // checks any child.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentResourceLibEmptyBinding bind(@NonNull View rootView) {
        int id;
        // Each one-line check breaks on null with id still set to that lookup. For example, if
        // resourceList is absent, the fifth check exits with id equal to R.id.resourceList, and
        // divider and topPlaceholder are skipped.
        missingId: {
            id = R.id.actionButton;
            PSButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) break missingId;
            id = R.id.titleText;
            AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) break missingId;
            id = R.id.messageText;
            AppCompatTextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) break missingId;
            id = R.id.emptyIcon;
            AppCompatImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
            if (emptyIcon == null) break missingId;
            id = R.id.resourceList;
            RecyclerView resourceList = ViewBindings.findChildViewById(rootView, id);
            if (resourceList == null) break missingId;
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) break missingId;
            id = R.id.topPlaceholder;
            View topPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (topPlaceholder == null) break missingId;
            // The cast requires the layout's root element to be a ConstraintLayout; it throws
            // ClassCastException otherwise, after all seven lookups passed.
            return new FragmentResourceLibEmptyBinding((ConstraintLayout) rootView, actionButton, titleText, messageText, emptyIcon, resourceList, divider, topPlaceholder);
        }
        // Only reached through a break; the numeric id becomes its resource name for the
        // exception.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
