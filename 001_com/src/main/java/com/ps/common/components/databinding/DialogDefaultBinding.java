/*
 * Binds the dialog_default layout to typed view fields; the root of that layout must be a
 * NestedScrollView. Both inflate overloads end in bind. bind looks up eight child views by id in a
 * fixed order, throws on the first one that is absent, and otherwise builds the binding from the
 * views it found.
 */
package com.ps.common.components.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.ps.common.components.R;
import com.ps.common.components.typography.PSTextView;

public final class DialogDefaultBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final AppCompatImageView close;

    @NonNull
    public final LinearLayout buttonContainer;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final PSTextView titleText;

    @NonNull
    public final PSTextView messageText;

    public DialogDefaultBinding(@NonNull NestedScrollView rootView,
                            @NonNull LinearLayout contentLayout,
                            @NonNull AppCompatCheckBox reminderCheckBox,
                            @NonNull AppCompatImageView iconImage,
                            @NonNull ShapeableImageView iconBackground,
                            @NonNull PSTextView titleText,
                            @NonNull PSTextView messageText,
                            @NonNull AppCompatImageView close,
                            @NonNull LinearLayout buttonContainer) {
        this.rootView = rootView;
        this.close = close;
        this.buttonContainer = buttonContainer;
        this.contentLayout = contentLayout;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogDefaultBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogDefaultBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false here lets the parent supply layout params while this method decides on
        // attachment; attachToParent true with a null parent fails at addView with a
        // NullPointerException.
        View root = inflater.inflate(R.layout.dialog_default, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogDefaultBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so the code after the labelled block can name whichever
        // view was missing.
        int id;
        // Each failed lookup breaks out of this block, and reaching its end without returning
        // means a view is absent; for example, if titleText is not in the layout, id is still
        // R.id.titleText when control lands below.
        missingId: {
            id = R.id.contentLayout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) break missingId;
            id = R.id.reminderCheckBox;
            AppCompatCheckBox reminderCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (reminderCheckBox == null) break missingId;
            id = R.id.iconImage;
            AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) break missingId;
            id = R.id.iconBackground;
            ShapeableImageView iconBackground = ViewBindings.findChildViewById(rootView, id);
            if (iconBackground == null) break missingId;
            id = R.id.titleText;
            PSTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) break missingId;
            id = R.id.messageText;
            PSTextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) break missingId;
            id = R.id.close;
            AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
            if (close == null) break missingId;
            id = R.id.buttonContainer;
            LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
            if (buttonContainer == null) break missingId;
            // The cast throws ClassCastException if bind is given a root that is not a
            // NestedScrollView.
            return new DialogDefaultBinding((NestedScrollView) rootView, contentLayout, reminderCheckBox,
                    iconImage, iconBackground, titleText, messageText, close, buttonContainer);
        }
        // getResourceName gives the full package:type/entry name of the missing id, so the message
        // points at the exact view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
