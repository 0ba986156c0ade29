/*
 * Inflates the import-source form layout and holds typed references to its title, icon and form
 * container, six text inputs each with a clear icon, labels, a hint, three constraint groups, a
 * switch, a footer and a submit button. inflate builds the root, optionally adds it to the parent,
 * and then hands it to bind. bind checks twenty-five children one by one and throws on the first
 * one it cannot find. The class only holds views: it sets no text, listeners, visibility or switch
 * state.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;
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

public final class FragmentImportSourceBinding implements ViewBinding {
    /**
     * The input's companion clear icon is addressClear; nothing in this class connects them, so
     * clearing on tap has to be wired by the caller.
     */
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
     * This is a ConstraintLayout Group: changing its visibility applies to every view it
     * references in the layout, so a block of the form can be shown or hidden through it instead
     * of view by view.
     */
    @NonNull
    public final Group advancedGroup;

    /**
     * A Group like advancedGroup; which views it covers is set by the layout, not here.
     */
    @NonNull
    public final Group authGroup;

    @NonNull
    public final Group primaryGroup;

    @NonNull
    public final AppCompatEditText usernameInput;

    @NonNull
    public final ImageView usernameClear;

    /**
     * An inner ConstraintLayout, distinct from rootView, which is the object getRoot returns.
     */
    @NonNull
    public final ConstraintLayout formContainer;

    /**
     * The field is public, so callers can use it directly; it is the same object getRoot returns,
     * typed as ShapeableConstraintLayout.
     */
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

    /**
     * Typed as AppCompatTextView, unlike the plain TextView labels, so the lookup in bind casts to
     * that class and a plain TextView in the layout would fail it.
     */
    @NonNull
    public final AppCompatTextView hintText;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView footerText;

    /**
     * A Material switch that sits beside switchLabel; its checked state is neither read nor set by
     * this class.
     */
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
     * Many neighbouring parameters share a type (AppCompatEditText, ImageView, TextView, Group),
     * so swapping two still compiles but binds the wrong view. bind passes them in exactly the
     * order it looks them up, and a change to the list must be made in both places.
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

    @Override
    @NonNull
    public ShapeableConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentImportSourceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false means parent only supplies layout params, and the
        // attach below is done by hand.
        View root = inflater.inflate(R.layout.fragment_import_source, parent, false);
        // The root is added to parent before bind checks its children, so if a lookup throws, the
        // root is already attached. parent must be non-null whenever attachToParent is true,
        // because it is dereferenced here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentImportSourceBinding bind(@NonNull View rootView) {
        // Each lookup searches below rootView, not rootView itself. Each assignment casts to the
        // declared type, so a view of another class under an id throws ClassCastException instead
        // of the NullPointerException that follows.
        TextView titleText = ViewBindings.findChildViewById(rootView, R.id.title_text);
        // These messages are fixed strings naming the id, so no Resources lookup runs on failure.
        // Checks stop at the first absent view: if address_input is absent, every lookup after it
        // is skipped.
        if (titleText == null) throw new NullPointerException("Missing required view with ID: title_text");
        ImageView iconView = ViewBindings.findChildViewById(rootView, R.id.icon_view);
        if (iconView == null) throw new NullPointerException("Missing required view with ID: icon_view");
        ConstraintLayout formContainer = ViewBindings.findChildViewById(rootView, R.id.form_container);
        if (formContainer == null) throw new NullPointerException("Missing required view with ID: form_container");
        AppCompatEditText sourceNameInput = ViewBindings.findChildViewById(rootView, R.id.source_name_input);
        if (sourceNameInput == null) throw new NullPointerException("Missing required view with ID: source_name_input");
        ImageView sourceNameClear = ViewBindings.findChildViewById(rootView, R.id.source_name_clear);
        if (sourceNameClear == null) throw new NullPointerException("Missing required view with ID: source_name_clear");
        AppCompatEditText addressInput = ViewBindings.findChildViewById(rootView, R.id.address_input);
        if (addressInput == null) throw new NullPointerException("Missing required view with ID: address_input");
        ImageView addressClear = ViewBindings.findChildViewById(rootView, R.id.address_clear);
        if (addressClear == null) throw new NullPointerException("Missing required view with ID: address_clear");
        AppCompatEditText usernameInput = ViewBindings.findChildViewById(rootView, R.id.username_input);
        if (usernameInput == null) throw new NullPointerException("Missing required view with ID: username_input");
        ImageView usernameClear = ViewBindings.findChildViewById(rootView, R.id.username_clear);
        if (usernameClear == null) throw new NullPointerException("Missing required view with ID: username_clear");
        AppCompatEditText passwordInput = ViewBindings.findChildViewById(rootView, R.id.password_input);
        if (passwordInput == null) throw new NullPointerException("Missing required view with ID: password_input");
        ImageView passwordClear = ViewBindings.findChildViewById(rootView, R.id.password_clear);
        if (passwordClear == null) throw new NullPointerException("Missing required view with ID: password_clear");
        AppCompatEditText extraInput = ViewBindings.findChildViewById(rootView, R.id.extra_input);
        if (extraInput == null) throw new NullPointerException("Missing required view with ID: extra_input");
        ImageView extraClear = ViewBindings.findChildViewById(rootView, R.id.extra_clear);
        if (extraClear == null) throw new NullPointerException("Missing required view with ID: extra_clear");
        AppCompatEditText remarkInput = ViewBindings.findChildViewById(rootView, R.id.remark_input);
        if (remarkInput == null) throw new NullPointerException("Missing required view with ID: remark_input");
        ImageView remarkClear = ViewBindings.findChildViewById(rootView, R.id.remark_clear);
        if (remarkClear == null) throw new NullPointerException("Missing required view with ID: remark_clear");
        AppCompatTextView hintText = ViewBindings.findChildViewById(rootView, R.id.hint_text);
        if (hintText == null) throw new NullPointerException("Missing required view with ID: hint_text");
        // A Group is looked up like any other view, so the layout must contain it under this id
        // even though it draws nothing itself.
        Group primaryGroup = ViewBindings.findChildViewById(rootView, R.id.primary_group);
        if (primaryGroup == null) throw new NullPointerException("Missing required view with ID: primary_group");
        TextView nameLabel = ViewBindings.findChildViewById(rootView, R.id.name_label);
        if (nameLabel == null) throw new NullPointerException("Missing required view with ID: name_label");
        TextView addressLabel = ViewBindings.findChildViewById(rootView, R.id.address_label);
        if (addressLabel == null) throw new NullPointerException("Missing required view with ID: address_label");
        Group authGroup = ViewBindings.findChildViewById(rootView, R.id.auth_group);
        if (authGroup == null) throw new NullPointerException("Missing required view with ID: auth_group");
        PSButton submitButton = ViewBindings.findChildViewById(rootView, R.id.submit_button);
        if (submitButton == null) throw new NullPointerException("Missing required view with ID: submit_button");
        TextView footerText = ViewBindings.findChildViewById(rootView, R.id.footer_text);
        if (footerText == null) throw new NullPointerException("Missing required view with ID: footer_text");
        Group advancedGroup = ViewBindings.findChildViewById(rootView, R.id.advanced_group);
        if (advancedGroup == null) throw new NullPointerException("Missing required view with ID: advanced_group");
        MaterialSwitch enableSwitch = ViewBindings.findChildViewById(rootView, R.id.enable_switch);
        if (enableSwitch == null) throw new NullPointerException("Missing required view with ID: enable_switch");
        TextView switchLabel = ViewBindings.findChildViewById(rootView, R.id.switch_label);
        if (switchLabel == null) throw new NullPointerException("Missing required view with ID: switch_label");
        // The cast requires the layout's root element to be a ShapeableConstraintLayout. Otherwise
        // it throws ClassCastException, and that happens only after all twenty-five children were
        // found.
        return new FragmentImportSourceBinding((ShapeableConstraintLayout) rootView, titleText, iconView, formContainer, sourceNameInput, sourceNameClear, addressInput, addressClear, usernameInput, usernameClear, passwordInput, passwordClear, extraInput, extraClear, remarkInput, remarkClear, hintText, primaryGroup, nameLabel, addressLabel, authGroup, submitButton, footerText, advancedGroup, enableSwitch, switchLabel);
    }
}
