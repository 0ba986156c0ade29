package com.netease.briritec.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.ps.common.components.button.PSButton;

import eightbitlab.com.blurview.BlurTarget;
import eightbitlab.com.blurview.BlurView;

/**
 * Holds the views of the QR code scan screen, including the barcode scanner view and the blur
 * pair. The constructor does no lookup or checking.
 */
public final class ActivityQrcodeScanBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView torchIcon;

  @NonNull
  public final DecoratedBarcodeView scannerView;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final BlurTarget blurTarget;

  @NonNull
  public final BlurView blurView;

  @NonNull
  public final PSButton confirmButton;

  @NonNull
  public final LinearLayout bottomBar;

  /**
   * Parameters are positional: torchIcon and closeIcon are both ImageView, and topGuideline and
   * bottomGuideline are both Guideline. Swapping either pair compiles and binds the wrong view.
   */
  public ActivityQrcodeScanBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView torchIcon,
      @NonNull DecoratedBarcodeView scannerView, @NonNull ImageView closeIcon,
      @NonNull Guideline topGuideline, @NonNull Guideline bottomGuideline,
      @NonNull BlurTarget blurTarget, @NonNull BlurView blurView,
      @NonNull PSButton confirmButton, @NonNull LinearLayout bottomBar) {
    this.rootLayout = rootView;
    this.torchIcon = torchIcon;
    this.scannerView = scannerView;
    this.closeIcon = closeIcon;
    this.topGuideline = topGuideline;
    this.bottomGuideline = bottomGuideline;
    this.blurTarget = blurTarget;
    this.blurView = blurView;
    this.confirmButton = confirmButton;
    this.bottomBar = bottomBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

}
