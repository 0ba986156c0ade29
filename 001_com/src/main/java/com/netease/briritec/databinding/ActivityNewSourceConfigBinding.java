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
 * The largest binding here, with seven inputs, six icons, labels, notes, hints, a save button and
 * a switch row. The three Group fields are ConstraintLayout helpers that set visibility for the
 * views they reference, so hiding a group hides all of those views together.
 */
public final class ActivityNewSourceConfigBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final ShapeableConstraintLayout cardLayout;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final AppCompatEditText inputOne;

  @NonNull
  public final ImageView iconOne;

  @NonNull
  public final AppCompatEditText inputTwo;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final ImageView iconTwo;

  @NonNull
  public final AppCompatEditText inputThree;

  @NonNull
  public final AppCompatEditText inputFour;

  @NonNull
  public final ImageView iconThree;

  @NonNull
  public final AppCompatEditText inputFive;

  @NonNull
  public final ImageView iconFour;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final AppCompatEditText inputSix;

  @NonNull
  public final ImageView iconFive;

  @NonNull
  public final AppCompatEditText inputSeven;

  @NonNull
  public final ImageView iconSix;

  @NonNull
  public final AppCompatTextView firstAction;

  @NonNull
  public final AppCompatTextView secondAction;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final Group firstGroup;

  @NonNull
  public final TextView noteOne;

  @NonNull
  public final TextView noteTwo;

  @NonNull
  public final Group secondGroup;

  @NonNull
  public final PSButton saveButton;

  @NonNull
  public final TextView hintOne;

  @NonNull
  public final TextView hintTwo;

  @NonNull
  public final ConstraintLayout switchLayout;

  @NonNull
  public final Group switchGroup;

  @NonNull
  public final MaterialSwitch toggleSwitch;

  @NonNull
  public final AppCompatTextView toggleText;

  @NonNull
  public final TextView toggleHint;

  /**
   * There are thirty-four arguments: seven AppCompatEditText, six ImageView, eight TextView, three
   * AppCompatTextView, three ConstraintLayout and three Group. Nearly any swap within a type still
   * compiles, so match every argument to its parameter by name rather than by position.
   */
  public ActivityNewSourceConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull ShapeableConstraintLayout cardLayout,
      @NonNull TextView labelOne, @NonNull AppCompatEditText inputOne, @NonNull ImageView iconOne,
      @NonNull AppCompatEditText inputTwo, @NonNull TextView labelTwo, @NonNull ImageView iconTwo,
      @NonNull AppCompatEditText inputThree, @NonNull AppCompatEditText inputFour,
      @NonNull ImageView iconThree, @NonNull AppCompatEditText inputFive,
      @NonNull ImageView iconFour, @NonNull TextView labelThree,
      @NonNull AppCompatEditText inputSix, @NonNull ImageView iconFive,
      @NonNull AppCompatEditText inputSeven, @NonNull ImageView iconSix,
      @NonNull AppCompatTextView firstAction, @NonNull AppCompatTextView secondAction,
      @NonNull ConstraintLayout footerLayout, @NonNull Group firstGroup, @NonNull TextView noteOne,
      @NonNull TextView noteTwo, @NonNull Group secondGroup, @NonNull PSButton saveButton,
      @NonNull TextView hintOne, @NonNull TextView hintTwo,
      @NonNull ConstraintLayout switchLayout, @NonNull Group switchGroup,
      @NonNull MaterialSwitch toggleSwitch, @NonNull AppCompatTextView toggleText,
      @NonNull TextView toggleHint) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.cardLayout = cardLayout;
    this.labelOne = labelOne;
    this.inputOne = inputOne;
    this.iconOne = iconOne;
    this.inputTwo = inputTwo;
    this.labelTwo = labelTwo;
    this.iconTwo = iconTwo;
    // inputThree and inputFour are adjacent with no icon between them, which breaks the
    // input-then-icon pattern around them. Do not infer positions from that pattern.
    this.inputThree = inputThree;
    this.inputFour = inputFour;
    this.iconThree = iconThree;
    this.inputFive = inputFive;
    this.iconFour = iconFour;
    this.labelThree = labelThree;
    this.inputSix = inputSix;
    this.iconFive = iconFive;
    this.inputSeven = inputSeven;
    this.iconSix = iconSix;
    this.firstAction = firstAction;
    this.secondAction = secondAction;
    this.footerLayout = footerLayout;
    // The Group fields are stored like ordinary views. Changing a group's visibility also changes
    // the views it references, not just the group itself.
    this.firstGroup = firstGroup;
    this.noteOne = noteOne;
    this.noteTwo = noteTwo;
    this.secondGroup = secondGroup;
    this.saveButton = saveButton;
    this.hintOne = hintOne;
    this.hintTwo = hintTwo;
    this.switchLayout = switchLayout;
    this.switchGroup = switchGroup;
    this.toggleSwitch = toggleSwitch;
    this.toggleText = toggleText;
    this.toggleHint = toggleHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
