package com.netease.briritec.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.ps.common.components.button.PSButton;
import com.ps.library.shapeable.ShapeableConstraintLayout;

/**
 * References to the import form views; nothing here looks views up, so a caller must find each one
 * and pass it to the constructor.
 */
public final class FragmentImportSourceBinding implements ViewBinding {
    @NonNull
    public final AppCompatEditText addressInput;

    @NonNull
    public final ImageView addressClear;

    @NonNull
    public final TextView addressLabel;

    @NonNull
    public final AppCompatEditText sourceNameInput;

    @NonNull
    public final ImageView sourceNameClear;

    /**
     * Each Group applies its visibility to every view it references, so changing a member view
     * directly may be undone by its Group.
     */
    @NonNull
    public final Group advancedGroup;

    @NonNull
    public final Group authGroup;

    @NonNull
    public final Group primaryGroup;

    @NonNull
    public final AppCompatEditText usernameInput;

    @NonNull
    public final ImageView usernameClear;

    @NonNull
    public final ConstraintLayout formContainer;

    @NonNull
    public final ShapeableConstraintLayout rootView;

    @NonNull
    public final AppCompatEditText extraInput;

    @NonNull
    public final ImageView extraClear;

    @NonNull
    public final AppCompatEditText remarkInput;

    @NonNull
    public final ImageView remarkClear;

    @NonNull
    public final TextView nameLabel;

    @NonNull
    public final AppCompatTextView hintText;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final MaterialSwitch enableSwitch;

    @NonNull
    public final AppCompatEditText passwordInput;

    @NonNull
    public final ImageView passwordClear;

    @NonNull
    public final PSButton submitButton;

    @NonNull
    public final TextView switchLabel;

    @NonNull
    public final TextView titleText;

    /**
     * Several parameters share a type (seven ImageView, six AppCompatEditText, five TextView,
     * three Group), so a swapped pair still compiles. Follow this parameter list, not the field
     * order; each input is followed by its clear icon.
     */
    public FragmentImportSourceBinding(@NonNull ShapeableConstraintLayout rootView, @NonNull TextView titleText,
            @NonNull ImageView iconView, @NonNull ConstraintLayout formContainer,
            @NonNull AppCompatEditText sourceNameInput, @NonNull ImageView sourceNameClear,
            @NonNull AppCompatEditText addressInput, @NonNull ImageView addressClear,
            @NonNull AppCompatEditText usernameInput, @NonNull ImageView usernameClear,
            @NonNull AppCompatEditText passwordInput, @NonNull ImageView passwordClear,
            @NonNull AppCompatEditText extraInput, @NonNull ImageView extraClear,
            @NonNull AppCompatEditText remarkInput, @NonNull ImageView remarkClear,
            @NonNull AppCompatTextView hintText, @NonNull Group primaryGroup, @NonNull TextView nameLabel,
            @NonNull TextView addressLabel, @NonNull Group authGroup, @NonNull PSButton submitButton,
            @NonNull TextView footerText, @NonNull Group advancedGroup, @NonNull MaterialSwitch enableSwitch,
            @NonNull TextView switchLabel) {
        // The @NonNull annotations are not checked at run time, and nothing here rejects null.
        this.rootView = rootView;
        this.titleText = titleText;
        this.iconView = iconView;
        this.formContainer = formContainer;
        this.sourceNameInput = sourceNameInput;
        this.sourceNameClear = sourceNameClear;
        this.addressInput = addressInput;
        this.addressClear = addressClear;
        this.usernameInput = usernameInput;
        this.usernameClear = usernameClear;
        this.passwordInput = passwordInput;
        this.passwordClear = passwordClear;
        this.extraInput = extraInput;
        this.extraClear = extraClear;
        this.remarkInput = remarkInput;
        this.remarkClear = remarkClear;
        this.hintText = hintText;
        this.primaryGroup = primaryGroup;
        this.nameLabel = nameLabel;
        this.addressLabel = addressLabel;
        this.authGroup = authGroup;
        this.submitButton = submitButton;
        this.footerText = footerText;
        this.advancedGroup = advancedGroup;
        this.enableSwitch = enableSwitch;
        this.switchLabel = switchLabel;
    }

    /**
     * The narrowed return type gives callers the ShapeableConstraintLayout without a cast.
     */
    @Override
    @NonNull
    public ShapeableConstraintLayout getRoot() {
        return rootView;
    }
}
