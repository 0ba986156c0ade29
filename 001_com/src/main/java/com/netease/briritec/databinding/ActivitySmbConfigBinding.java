package com.netease.briritec.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.button.PSButton;
import com.ps.library.shapeable.ShapeableConstraintLayout;

/**
 * Holds the form views of the SMB configuration screen. Host, user, password, path, port and
 * domain each have an input and an icon, and every input has the same type.
 */
public final class ActivitySmbConfigBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final ShapeableConstraintLayout formLayout;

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
   * The port is held as a plain AppCompatEditText, so its text is a string that nothing here
   * parses or range-checks.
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
   * All six inputs are AppCompatEditText, and all six icons plus the two message views are
   * ImageView or TextView. The fields must be filled strictly by position, or a value typed into
   * one box is read as another. hintText and errorText are both TextView, so they too can be
   * swapped without a compile error.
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

}
