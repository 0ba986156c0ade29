package com.netease.briritec.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.ps.common.components.button.PSButton;
import com.ps.library.shapeable.ShapeableConstraintLayout;

/**
 * Binding for the WebDAV config form; each input field is paired by name with an ImageView
 * (hostEdit with hostClear and so on).
 */
public final class ActivityWebdavConfigBinding implements ViewBinding {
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
   * Visibility set on a Group is applied to every view it references, overriding visibility set on
   * those views directly.
   */
  @NonNull
  public final Group optionGroup;

  @NonNull
  public final MaterialSwitch optionSwitch;

  @NonNull
  public final AppCompatTextView optionText;

  /**
   * Stores the 23 views as given with no null checks; the six AppCompatEditText and six ImageView
   * parameters share types, so swapping two compiles silently and binds the wrong view.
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
}
