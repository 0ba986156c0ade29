/*
 * Wraps an already inflated view tree whose root is a ShapeableConstraintLayout and exposes its
 * PSButton. Only bind is provided, so the caller inflates the layout, and bind fails at once if
 * the button ID is absent.
 */
package com.netease.briritec.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.R;
import com.ps.common.components.button.PSButton;
import com.ps.library.shapeable.ShapeableConstraintLayout;

public final class LayoutEditSearchConfirmBinding implements ViewBinding {

    @NonNull
    public final ShapeableConstraintLayout root;

    @NonNull
    public final PSButton confirmButton;

    public LayoutEditSearchConfirmBinding(@NonNull ShapeableConstraintLayout root,
            @NonNull PSButton confirmButton) {
        this.root = root;
        this.confirmButton = confirmButton;
    }

    @Override
    @NonNull
    public ShapeableConstraintLayout getRoot() {
      return root;
    }

    @NonNull
    public static LayoutEditSearchConfirmBinding bind(@NonNull View rootView) {
        // The one required child is checked directly; on failure the ID is resolved to its
        // resource name for the NullPointerException message.
        int id = R.id.confirmButton;
        PSButton confirmButton = ViewBindings.findChildViewById(rootView, id);
        if (confirmButton == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));

        }

        // Throws ClassCastException if the root is another type.
        return new LayoutEditSearchConfirmBinding((ShapeableConstraintLayout) rootView, confirmButton);
    }
}
