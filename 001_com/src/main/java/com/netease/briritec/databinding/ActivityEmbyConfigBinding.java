/*
 * Binds one inflated screen layout to typed references for its text inputs, clear icons, labels,
 * switch, save button and containers, so callers reach views through fields instead of repeated
 * lookups. The static inflate method inflates the layout without a parent, looks up each required
 * child by resource id in a fixed order, and hands every found view to the constructor. The first
 * missing child aborts the whole binding with an exception naming that id. Once built, the object
 * only holds final references and exposes the root through getRoot.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.ps.common.components.button.PSButton;
import com.ps.library.shapeable.ShapeableConstraintLayout;

/**
 * Every field is final and set once in the constructor, and the object keeps no other state, so
 * each inflated layout needs its own instance.
 */
public final class ActivityEmbyConfigBinding implements ViewBinding {
  @NonNull
  public final AppCompatEditText apiKeyInput;

  @NonNull
  public final ImageView apiKeyClearButton;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final AppCompatEditText deviceNameInput;

  @NonNull
  public final ImageView deviceNameClearButton;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView helpText;

  @NonNull
  public final AppCompatEditText hostInput;

  @NonNull
  public final ImageView hostClearButton;

  @NonNull
  public final TextView hostLabel;

  /**
   * This is a ConstraintLayout Group, so changing its visibility changes the visibility of every
   * view it references in the layout at once.
   */
  @NonNull
  public final Group advancedGroup;

  @NonNull
  public final AppCompatEditText passwordInput;

  @NonNull
  public final TextView passwordLabel;

  @NonNull
  public final ImageView passwordClearButton;

  @NonNull
  public final AppCompatEditText portInput;

  @NonNull
  public final ImageView portClearButton;

  @NonNull
  public final TextView saveLabel;

  @NonNull
  public final PSButton saveButton;

  @NonNull
  public final ShapeableConstraintLayout serverContainer;

  @NonNull
  public final ConstraintLayout advancedContainer;

  @NonNull
  public final MaterialSwitch switchToggle;

  @NonNull
  public final AppCompatTextView switchLabel;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final AppCompatEditText userInput;

  @NonNull
  public final ImageView userClearButton;

  /**
   * Top of the inflated hierarchy; getRoot hands it to the caller, who attaches or displays it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Parameter order differs from the field declaration order, so a call must pass views in exactly
   * this sequence; because many parameters share a type (TextView, ImageView, AppCompatEditText),
   * a swapped argument still compiles and silently wires the wrong view.
   */
  public ActivityEmbyConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull TextView footerText,
      @NonNull ShapeableConstraintLayout serverContainer, @NonNull TextView helpText,
      @NonNull AppCompatEditText apiKeyInput, @NonNull ImageView apiKeyClearButton,
      @NonNull AppCompatEditText deviceNameInput, @NonNull ImageView deviceNameClearButton,
      @NonNull AppCompatEditText hostInput, @NonNull ImageView hostClearButton,
      @NonNull AppCompatEditText passwordInput, @NonNull ImageView passwordClearButton,
      @NonNull TextView hostLabel, @NonNull AppCompatEditText portInput,
      @NonNull ImageView portClearButton, @NonNull AppCompatEditText userInput,
      @NonNull ImageView userClearButton, @NonNull TextView passwordLabel,
      @NonNull PSButton saveButton, @NonNull TextView saveLabel, @NonNull TextView statusText,
      @NonNull ConstraintLayout advancedContainer, @NonNull Group advancedGroup,
      @NonNull MaterialSwitch switchToggle, @NonNull AppCompatTextView switchLabel,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.footerText = footerText;
    this.serverContainer = serverContainer;
    this.helpText = helpText;
    this.apiKeyInput = apiKeyInput;
    this.apiKeyClearButton = apiKeyClearButton;
    this.deviceNameInput = deviceNameInput;
    this.deviceNameClearButton = deviceNameClearButton;
    this.hostInput = hostInput;
    this.hostClearButton = hostClearButton;
    this.passwordInput = passwordInput;
    this.passwordClearButton = passwordClearButton;
    this.hostLabel = hostLabel;
    this.portInput = portInput;
    this.portClearButton = portClearButton;
    this.userInput = userInput;
    this.userClearButton = userClearButton;
    this.passwordLabel = passwordLabel;
    this.saveButton = saveButton;
    this.saveLabel = saveLabel;
    this.statusText = statusText;
    this.advancedContainer = advancedContainer;
    this.advancedGroup = advancedGroup;
    this.switchToggle = switchToggle;
    this.switchLabel = switchLabel;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmbyConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false means the root gets no layout params from a parent,
    // and nothing is attached until the caller does it.
    View rootView = inflater.inflate(2131492905, null, false);
    // Declared outside the labeled block so that, after a break, the code below still knows which
    // lookup failed.
    int id;
    // Each lookup either assigns a local or breaks out of this block; reaching the return at its
    // end means every required view was found.
    missingId: {
      id = 2131296406;
      // findChildViewById searches the root's descendants by id and returns the declared type by
      // an unchecked cast, so a view of another class under this id fails with ClassCastException
      // rather than the missing-view error.
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = 2131296413;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = 2131296436;
      ShapeableConstraintLayout serverContainer = ViewBindings.findChildViewById(rootView, id);
      if (serverContainer == null) {
        break missingId;
      }

      id = 2131296437;
      TextView helpText = ViewBindings.findChildViewById(rootView, id);
      if (helpText == null) {
        break missingId;
      }

      id = 2131296663;
      AppCompatEditText apiKeyInput = ViewBindings.findChildViewById(rootView, id);
      if (apiKeyInput == null) {
        break missingId;
      }

      id = 2131296664;
      ImageView apiKeyClearButton = ViewBindings.findChildViewById(rootView, id);
      if (apiKeyClearButton == null) {
        break missingId;
      }

      id = 2131296668;
      AppCompatEditText deviceNameInput = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameInput == null) {
        break missingId;
      }

      id = 2131296669;
      ImageView deviceNameClearButton = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameClearButton == null) {
        break missingId;
      }

      // Required by the layout but not kept as a field
      id = 2131296670;
      if ((TextView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = 2131296671;
      AppCompatEditText hostInput = ViewBindings.findChildViewById(rootView, id);
      if (hostInput == null) {
        break missingId;
      }

      id = 2131296672;
      if ((TextView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = 2131296673;
      ImageView hostClearButton = ViewBindings.findChildViewById(rootView, id);
      if (hostClearButton == null) {
        break missingId;
      }

      id = 2131296678;
      AppCompatEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = 2131296679;
      ImageView passwordClearButton = ViewBindings.findChildViewById(rootView, id);
      if (passwordClearButton == null) {
        break missingId;
      }

      id = 2131296680;
      TextView hostLabel = ViewBindings.findChildViewById(rootView, id);
      if (hostLabel == null) {
        break missingId;
      }

      id = 2131296681;
      if ((TextView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = 2131296684;
      AppCompatEditText portInput = ViewBindings.findChildViewById(rootView, id);
      if (portInput == null) {
        break missingId;
      }

      id = 2131296685;
      ImageView portClearButton = ViewBindings.findChildViewById(rootView, id);
      if (portClearButton == null) {
        break missingId;
      }

      id = 2131296687;
      AppCompatEditText userInput = ViewBindings.findChildViewById(rootView, id);
      if (userInput == null) {
        break missingId;
      }

      id = 2131296688;
      ImageView userClearButton = ViewBindings.findChildViewById(rootView, id);
      if (userClearButton == null) {
        break missingId;
      }

      id = 2131296875;
      // The Barrier is verified like any other view, so removing it from the layout would make
      // inflate throw even though nothing here keeps or uses it.
      if ((Barrier) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = 2131297193;
      TextView passwordLabel = ViewBindings.findChildViewById(rootView, id);
      if (passwordLabel == null) {
        break missingId;
      }

      id = 2131297195;
      if ((TextView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = 2131297265;
      PSButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = 2131297282;
      // The scroll container is also only verified; the root handed back is the outer
      // ConstraintLayout, not this ScrollView.
      if ((ScrollView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = 2131297353;
      TextView saveLabel = ViewBindings.findChildViewById(rootView, id);
      if (saveLabel == null) {
        break missingId;
      }

      id = 2131297486;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = 2131297491;
      ConstraintLayout advancedContainer = ViewBindings.findChildViewById(rootView, id);
      if (advancedContainer == null) {
        break missingId;
      }

      id = 2131297493;
      Group advancedGroup = ViewBindings.findChildViewById(rootView, id);
      if (advancedGroup == null) {
        break missingId;
      }

      id = 2131297494;
      if ((TextView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = 2131297495;
      MaterialSwitch switchToggle = ViewBindings.findChildViewById(rootView, id);
      if (switchToggle == null) {
        break missingId;
      }

      id = 2131297496;
      if ((TextView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = 2131297516;
      AppCompatTextView switchLabel = ViewBindings.findChildViewById(rootView, id);
      if (switchLabel == null) {
        break missingId;
      }

      id = 2131297554;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so the layout's top element must be one or a
      // subclass; otherwise a ClassCastException is thrown here after all child lookups succeeded.
      return new ActivityEmbyConfigBinding((ConstraintLayout) rootView, backButton, footerText,
          serverContainer, helpText, apiKeyInput, apiKeyClearButton, deviceNameInput,
          deviceNameClearButton, hostInput, hostClearButton, passwordInput, passwordClearButton,
          hostLabel, portInput, portClearButton, userInput, userClearButton, passwordLabel,
          saveButton, saveLabel, statusText, advancedContainer, advancedGroup, switchToggle,
          switchLabel, titleText);
    }
    // Reached only through a break; getResourceName turns the failing id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a half-built binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
