/*
 * Binds typed references to the children of the activity_webdav_config layout: six
 * AppCompatEditText fields, six ImageViews, buttons, text views, a ConstraintLayout, a Group, a
 * MaterialSwitch and an AppCompatTextView. Both inflate overloads end in bind, which can also be
 * called on a root inflated elsewhere. bind finds every required child by R.id in a fixed order
 * and throws NullPointerException naming the first ID it cannot find; otherwise it passes all of
 * them to the constructor.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.ps.common.components.button.PSButton;
import com.ps.library.shapeable.ShapeableConstraintLayout;

/**
 * Every field is final and set once in the constructor, so the binding cannot be repointed at
 * another view tree; a new tree needs a new call to bind.
 */
public final class ActivityWebdavConfigBinding implements ViewBinding {
  /**
   * bind casts the given root to ConstraintLayout, so only a view of that class can be bound;
   * getRoot returns this same object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final ShapeableConstraintLayout formLayout;

  @NonNull
  public final AppCompatEditText hostEdit;

  @NonNull
  public final ImageView hostClear;

  @NonNull
  public final AppCompatEditText portEdit;

  @NonNull
  public final ImageView portClear;

  @NonNull
  public final AppCompatEditText pathEdit;

  @NonNull
  public final ImageView pathClear;

  @NonNull
  public final AppCompatEditText usernameEdit;

  @NonNull
  public final ImageView usernameClear;

  @NonNull
  public final AppCompatEditText passwordEdit;

  @NonNull
  public final ImageView passwordClear;

  @NonNull
  public final AppCompatEditText nameEdit;

  @NonNull
  public final ImageView nameClear;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final PSButton confirmButton;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout optionLayout;

  /**
   * A constraint Group is a helper that appears in the tree under its own ID, so bind requires it
   * like any view; it changes the visibility of the widgets it references.
   */
  @NonNull
  public final Group optionGroup;

  @NonNull
  public final MaterialSwitch optionSwitch;

  @NonNull
  public final AppCompatTextView optionText;

  /**
   * Takes the 23 views in the order bind finds them and stores them unchecked; code that builds
   * the binding directly takes over bind's guarantee that each one exists.
   */
  public ActivityWebdavConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull ShapeableConstraintLayout formLayout,
      @NonNull AppCompatEditText hostEdit, @NonNull ImageView hostClear,
      @NonNull AppCompatEditText portEdit, @NonNull ImageView portClear,
      @NonNull AppCompatEditText pathEdit, @NonNull ImageView pathClear,
      @NonNull AppCompatEditText usernameEdit, @NonNull ImageView usernameClear,
      @NonNull AppCompatEditText passwordEdit, @NonNull ImageView passwordClear,
      @NonNull AppCompatEditText nameEdit, @NonNull ImageView nameClear,
      @NonNull TextView hintText, @NonNull PSButton confirmButton,
      @NonNull TextView messageText, @NonNull TextView titleText,
      @NonNull ConstraintLayout optionLayout, @NonNull Group optionGroup,
      @NonNull MaterialSwitch optionSwitch, @NonNull AppCompatTextView optionText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.formLayout = formLayout;
    this.hostEdit = hostEdit;
    this.hostClear = hostClear;
    this.portEdit = portEdit;
    this.portClear = portClear;
    this.pathEdit = pathEdit;
    this.pathClear = pathClear;
    this.usernameEdit = usernameEdit;
    this.usernameClear = usernameClear;
    this.passwordEdit = passwordEdit;
    this.passwordClear = passwordClear;
    this.nameEdit = nameEdit;
    this.nameClear = nameClear;
    this.hintText = hintText;
    this.confirmButton = confirmButton;
    this.messageText = messageText;
    this.titleText = titleText;
    this.optionLayout = optionLayout;
    this.optionGroup = optionGroup;
    this.optionSwitch = optionSwitch;
    this.optionText = optionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is detached and its layout_ attributes produce no
   * LayoutParams.
   */
  @NonNull
  public static ActivityWebdavConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and adds the root by hand, because with true the
   * inflater would return parent, and bind needs the layout's own root. attachToParent true
   * requires a non-null parent, since addView is called on it.
   */
  @NonNull
  public static ActivityWebdavConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent, even with false, lets the inflater build LayoutParams for the root that suit
    // parent's class.
    View root = inflater.inflate(R.layout.activity_webdav_config, parent, false);
    if (attachToParent) {
      // The root is added before bind runs, so if bind then throws, the view stays in parent and
      // no binding is returned.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view that already holds this layout; each lookup searches below rootView, and a
   * null result leaves the block through break missingId.
   */
  @NonNull
  public static ActivityWebdavConfigBinding bind(@NonNull View rootView) {
    int id;
    // id is written before each search, so at a break it names the failing view; when all are
    // found, the return inside the block means the throw is never reached.
    missingId: {
      id = R.id.backButton;
      // The generic result is cast on assignment, so a view with this ID but of another class
      // throws ClassCastException rather than counting as absent.
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) break missingId;
      id = R.id.formLayout;
      ShapeableConstraintLayout formLayout = ViewBindings.findChildViewById(rootView, id);
      if (formLayout == null) break missingId;
      id = R.id.hostEdit;
      AppCompatEditText hostEdit = ViewBindings.findChildViewById(rootView, id);
      if (hostEdit == null) break missingId;
      id = R.id.hostClear;
      ImageView hostClear = ViewBindings.findChildViewById(rootView, id);
      if (hostClear == null) break missingId;
      id = R.id.portEdit;
      AppCompatEditText portEdit = ViewBindings.findChildViewById(rootView, id);
      if (portEdit == null) break missingId;
      id = R.id.portClear;
      ImageView portClear = ViewBindings.findChildViewById(rootView, id);
      if (portClear == null) break missingId;
      id = R.id.pathEdit;
      AppCompatEditText pathEdit = ViewBindings.findChildViewById(rootView, id);
      if (pathEdit == null) break missingId;
      id = R.id.pathClear;
      ImageView pathClear = ViewBindings.findChildViewById(rootView, id);
      if (pathClear == null) break missingId;
      id = R.id.usernameEdit;
      AppCompatEditText usernameEdit = ViewBindings.findChildViewById(rootView, id);
      if (usernameEdit == null) break missingId;
      id = R.id.usernameClear;
      ImageView usernameClear = ViewBindings.findChildViewById(rootView, id);
      if (usernameClear == null) break missingId;
      id = R.id.passwordEdit;
      AppCompatEditText passwordEdit = ViewBindings.findChildViewById(rootView, id);
      if (passwordEdit == null) break missingId;
      id = R.id.passwordClear;
      ImageView passwordClear = ViewBindings.findChildViewById(rootView, id);
      if (passwordClear == null) break missingId;
      id = R.id.nameEdit;
      AppCompatEditText nameEdit = ViewBindings.findChildViewById(rootView, id);
      if (nameEdit == null) break missingId;
      id = R.id.nameClear;
      ImageView nameClear = ViewBindings.findChildViewById(rootView, id);
      if (nameClear == null) break missingId;
      id = R.id.hintText;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) break missingId;
      id = R.id.confirmButton;
      PSButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) break missingId;
      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) break missingId;
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) break missingId;
      id = R.id.optionLayout;
      ConstraintLayout optionLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionLayout == null) break missingId;
      id = R.id.optionGroup;
      Group optionGroup = ViewBindings.findChildViewById(rootView, id);
      if (optionGroup == null) break missingId;
      id = R.id.optionSwitch;
      MaterialSwitch optionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (optionSwitch == null) break missingId;
      id = R.id.optionText;
      AppCompatTextView optionText = ViewBindings.findChildViewById(rootView, id);
      if (optionText == null) break missingId;
      // rootView is cast only here, after all children were found, so a root of the wrong class
      // throws ClassCastException and not the missing-view error.
      return new ActivityWebdavConfigBinding((ConstraintLayout) rootView, backButton, formLayout, hostEdit, hostClear, portEdit, portClear, pathEdit, pathClear, usernameEdit, usernameClear, passwordEdit, passwordClear, nameEdit, nameClear, hintText, confirmButton, messageText, titleText, optionLayout, optionGroup, optionSwitch, optionText);
    }
    // getResourceName gives the package:type/entry form, so an absent hostEdit yields a message
    // ending in id/hostEdit; an id unknown to the resources throws Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
