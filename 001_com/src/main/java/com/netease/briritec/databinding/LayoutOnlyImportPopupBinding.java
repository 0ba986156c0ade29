/*
 * Maps an already inflated popup tree, rooted at a FrameLayout, onto fields for four ImageViews
 * and two ConstraintLayouts. Only bind exists, so the caller inflates the layout and passes in its
 * root. bind looks up the six children in a fixed order, stops at the first one missing and throws
 * a NullPointerException naming it, so no binding is ever returned with a null field.
 */
package com.netease.briritec.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.R;

public final class LayoutOnlyImportPopupBinding implements ViewBinding {

    @NonNull
    public final FrameLayout root;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final ImageView closeImage;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ConstraintLayout footerLayout;

    @NonNull
    public final ImageView onlyImportPopupCheckBoth;

    @NonNull
    public final ImageView onlyImportPopupCheckOnlyResource;

    public LayoutOnlyImportPopupBinding(@NonNull FrameLayout root, @NonNull ImageView iconImage,
            @NonNull ImageView closeImage, @NonNull ConstraintLayout contentLayout,
            @NonNull ConstraintLayout footerLayout, @NonNull ImageView onlyImportPopupCheckBoth,
            @NonNull ImageView onlyImportPopupCheckOnlyResource) {
        this.root = root;
        this.iconImage = iconImage;
        this.closeImage = closeImage;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.onlyImportPopupCheckBoth = onlyImportPopupCheckBoth;
        this.onlyImportPopupCheckOnlyResource = onlyImportPopupCheckOnlyResource;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * findChildViewById searches the root's descendants and returns null for an absent ID, which
     * triggers each break below.
     */
    @NonNull
    public static LayoutOnlyImportPopupBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so after a break it names the failed one. Example:
        // if iconImage, closeImage and contentLayout resolve but footerLayout does not, the
        // message names footerLayout and the two check images are never searched.
        int id;
        missingId: {
            id = R.id.iconImage;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }
            id = R.id.closeImage;
            ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
            if (closeImage == null) {
                break missingId;
            }
            id = R.id.contentLayout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = R.id.footerLayout;
            ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }
            id = R.id.onlyImportPopupCheckBoth;
            ImageView onlyImportPopupCheckBoth = ViewBindings.findChildViewById(rootView, id);
            if (onlyImportPopupCheckBoth == null) {
                break missingId;
            }
            id = R.id.onlyImportPopupCheckOnlyResource;
            ImageView onlyImportPopupCheckOnlyResource = ViewBindings.findChildViewById(rootView, id);
            if (onlyImportPopupCheckOnlyResource == null) {
                break missingId;
            }
            // Reached only when all six lookups succeed; the cast throws ClassCastException for a
            // root that is not a FrameLayout.
            return new LayoutOnlyImportPopupBinding((FrameLayout) rootView, iconImage, closeImage,
                    contentLayout, footerLayout, onlyImportPopupCheckBoth,
                    onlyImportPopupCheckOnlyResource);
        }
        // getResourceName turns the integer ID into a package-qualified name; this path always
        // throws.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
