package com.netease.briritec.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.button.PSButton;

public final class DialogPermisisonBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final PSButton cancelButton;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final PSButton confirmButton;

  @NonNull
  public final TextView titleText;

  /**
   * cancelButton and confirmButton share a type, as do messageText and titleText, so swapped
   * arguments compile and bind the wrong views.
   */
  public DialogPermisisonBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView messageText, @NonNull PSButton cancelButton, @NonNull ImageView iconImage,
      @NonNull PSButton confirmButton, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.messageText = messageText;
    this.cancelButton = cancelButton;
    this.iconImage = iconImage;
    this.confirmButton = confirmButton;
    this.titleText = titleText;
  }
}
