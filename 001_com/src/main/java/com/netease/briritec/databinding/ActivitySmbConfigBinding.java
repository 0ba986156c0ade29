/*
 * Binds the SMB configuration screen's form layout. inflate builds R.layout.activity_smb_config
 * and passes its root to bind, which finds nineteen required descendants in order and hands them
 * with the root to the constructor. The form is six input fields, each with its own icon, plus a
 * save button, hint and error texts, a footer and a title. Resource ids here are snake_case while
 * fields are camelCase, so bind's NullPointerException reports a missing view under its snake_case
 * id, not its field name.
 */
package com.netease.briritec.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.netease.briritec.R;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.button.PSButton;
import com.ps.library.shapeable.ShapeableConstraintLayout;

public final class ActivitySmbConfigBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final ShapeableConstraintLayout formLayout;

  /**
   * Only the reference is stored; input type, hints and any checking of what is typed come from
   * the layout or from callers, not from this binding.
   */
  @NonNull
  public final AppCompatEditText hostInput;

  @NonNull
  public final ImageView hostIcon;

  @NonNull
  public final AppCompatEditText userInput;

  @NonNull
  public final ImageView userIcon;

  @NonNull
  public final AppCompatEditText passwordInput;

  @NonNull
  public final ImageView passwordIcon;

  @NonNull
  public final AppCompatEditText pathInput;

  @NonNull
  public final ImageView pathIcon;

  /**
   * Held as a text field like the others, so a port is read as text and has to be parsed by
   * whoever uses it.
   */
  @NonNull
  public final AppCompatEditText portInput;

  @NonNull
  public final ImageView portIcon;

  @NonNull
  public final AppCompatEditText domainInput;

  @NonNull
  public final ImageView domainIcon;

  @NonNull
  public final PSButton saveButton;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * Parameters come in the order bind finds the views. The six inputs share the AppCompatEditText
   * type and the six icons share ImageView, so swapping two in a call would compile and put a view
   * in the wrong field.
   */
  public ActivitySmbConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull ShapeableConstraintLayout formLayout,
      @NonNull AppCompatEditText hostInput, @NonNull ImageView hostIcon,
      @NonNull AppCompatEditText userInput, @NonNull ImageView userIcon,
      @NonNull AppCompatEditText passwordInput, @NonNull ImageView passwordIcon,
      @NonNull AppCompatEditText pathInput, @NonNull ImageView pathIcon,
      @NonNull AppCompatEditText portInput, @NonNull ImageView portIcon,
      @NonNull AppCompatEditText domainInput, @NonNull ImageView domainIcon,
      @NonNull PSButton saveButton, @NonNull TextView hintText, @NonNull TextView errorText,
      @NonNull ConstraintLayout footerLayout, @NonNull AppCompatTextView titleText) {
    // The root is kept only in rootLayout, the field getRoot returns.
    this.rootLayout = rootView;
    this.backButton = backButton;
    this.formLayout = formLayout;
    this.hostInput = hostInput;
    this.hostIcon = hostIcon;
    this.userInput = userInput;
    this.userIcon = userIcon;
    this.passwordInput = passwordInput;
    this.passwordIcon = passwordIcon;
    this.pathInput = pathInput;
    this.pathIcon = pathIcon;
    this.portInput = portInput;
    this.portIcon = portIcon;
    this.domainInput = domainInput;
    this.domainIcon = domainIcon;
    this.saveButton = saveButton;
    this.hintText = hintText;
    this.errorText = errorText;
    this.footerLayout = footerLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivitySmbConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySmbConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the form's own root, which bind needs, rather
    // than parent.
    View root = inflater.inflate(R.layout.activity_smb_config, parent, false);
    if (attachToParent) {
      // Attached only on request and before binding, so a failed bind leaves the root in parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySmbConfigBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so a break leaves it naming the missing view.
    int id;
    missingId: {
      // Lookups use snake_case ids. If port_input is absent, the ten lookups before it succeed, id
      // stays R.id.port_input, and the message ends in id/port_input rather than portInput.
      id = R.id.back_button;
      // Searches descendants only, never rootView itself; a view of another class under
      // back_button throws ClassCastException here.
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.form_layout;
      ShapeableConstraintLayout formLayout = ViewBindings.findChildViewById(rootView, id);
      if (formLayout == null) {
        break missingId;
      }

      id = R.id.host_input;
      AppCompatEditText hostInput = ViewBindings.findChildViewById(rootView, id);
      if (hostInput == null) {
        break missingId;
      }

      id = R.id.host_icon;
      ImageView hostIcon = ViewBindings.findChildViewById(rootView, id);
      if (hostIcon == null) {
        break missingId;
      }

      id = R.id.user_input;
      AppCompatEditText userInput = ViewBindings.findChildViewById(rootView, id);
      if (userInput == null) {
        break missingId;
      }

      id = R.id.user_icon;
      ImageView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      id = R.id.password_input;
      AppCompatEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.password_icon;
      ImageView passwordIcon = ViewBindings.findChildViewById(rootView, id);
      if (passwordIcon == null) {
        break missingId;
      }

      id = R.id.path_input;
      AppCompatEditText pathInput = ViewBindings.findChildViewById(rootView, id);
      if (pathInput == null) {
        break missingId;
      }

      id = R.id.path_icon;
      ImageView pathIcon = ViewBindings.findChildViewById(rootView, id);
      if (pathIcon == null) {
        break missingId;
      }

      id = R.id.port_input;
      AppCompatEditText portInput = ViewBindings.findChildViewById(rootView, id);
      if (portInput == null) {
        break missingId;
      }

      id = R.id.port_icon;
      ImageView portIcon = ViewBindings.findChildViewById(rootView, id);
      if (portIcon == null) {
        break missingId;
      }

      id = R.id.domain_input;
      AppCompatEditText domainInput = ViewBindings.findChildViewById(rootView, id);
      if (domainInput == null) {
        break missingId;
      }

      id = R.id.domain_icon;
      ImageView domainIcon = ViewBindings.findChildViewById(rootView, id);
      if (domainIcon == null) {
        break missingId;
      }

      id = R.id.save_button;
      PSButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.title_text;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Casting rootView requires a ConstraintLayout root, and the order of these arguments must
      // match the constructor's parameters exactly.
      return new ActivitySmbConfigBinding((ConstraintLayout) rootView, backButton, formLayout, hostInput, hostIcon, userInput, userIcon, passwordInput, passwordIcon, pathInput, pathIcon, portInput, portIcon, domainInput, domainIcon, saveButton, hintText, errorText, footerLayout, titleText);
    }
    // getResourceName yields the package:type/entry form, so the message names the id as it is
    // written in the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
