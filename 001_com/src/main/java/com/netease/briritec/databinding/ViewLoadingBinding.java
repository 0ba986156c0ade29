/*
 * Holds the views of a loading view: a button, an icon, a message text, and the LinearLayout
 * container that getRoot returns. With no factory, the caller finds these views and passes them
 * in.
 */
package com.netease.briritec.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.button.PSButton;
import com.ps.common.components.typography.PSTextView;

public final class ViewLoadingBinding implements ViewBinding {
    @NonNull
    public final PSButton button;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final PSTextView messageText;

    /**
     * Parameter order differs from field order: the icon comes second and the container third.
     */
    public ViewLoadingBinding(@NonNull PSButton button, @NonNull AppCompatImageView icon,
                              @NonNull LinearLayout container, @NonNull PSTextView messageText) {
        this.button = button;
        this.icon = icon;
        this.container = container;
        this.messageText = messageText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return container;
    }
}
