/*
 * Binds the QR-code scanning screen's layout. inflate builds R.layout.activity_qrcode_scan, and
 * bind checks nine descendants in order and throws a NullPointerException naming the first one
 * missing. When all are found, the constructor stores them. The root is kept twice, in the private
 * rootView and the public rootLayout, both set to the same object; getRoot returns rootLayout.
 */
package com.netease.briritec.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import com.netease.briritec.R;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;
import android.view.ViewGroup;
import android.view.View;
import android.view.LayoutInflater;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.ps.common.components.button.PSButton;

import eightbitlab.com.blurview.BlurTarget;
import eightbitlab.com.blurview.BlurView;

public final class ActivityQrcodeScanBinding implements ViewBinding {
  /**
   * Private reference to the root, assigned the same object as rootLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView torchIcon;

  /**
   * Barcode scanner view from the zxing-android-embedded library, combining a camera preview with
   * a viewfinder overlay; the camera starts only after its resume method is called.
   */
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

  /**
   * BlurView and BlurTarget come from the imported blurview library; bind only locates them, and
   * setting up the blur is left to whoever uses the binding.
   */
  @NonNull
  public final BlurView blurView;

  @NonNull
  public final PSButton confirmButton;

  @NonNull
  public final LinearLayout bottomBar;

  public ActivityQrcodeScanBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView torchIcon,
      @NonNull DecoratedBarcodeView scannerView, @NonNull ImageView closeIcon,
      @NonNull Guideline topGuideline, @NonNull Guideline bottomGuideline,
      @NonNull BlurTarget blurTarget, @NonNull BlurView blurView,
      @NonNull PSButton confirmButton, @NonNull LinearLayout bottomBar) {
    // Both root fields receive the same view, so rootLayout and the private rootView are always
    // the same object.
    this.rootView = rootView;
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

  @NonNull
  public static ActivityQrcodeScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrcodeScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the inflated root, which bind needs; attaching
    // happens next only if requested.
    View root = inflater.inflate(R.layout.activity_qrcode_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrcodeScanBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.torchIcon;
      // The search starts here; if rootView is not a ViewGroup, nothing is found and bind fails
      // naming torchIcon.
      ImageView torchIcon = ViewBindings.findChildViewById(rootView, id);
      if (torchIcon == null) {
        break missingId;
      }
      id = R.id.scannerView;
      DecoratedBarcodeView scannerView = ViewBindings.findChildViewById(rootView, id);
      if (scannerView == null) {
        break missingId;
      }
      id = R.id.closeIcon;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }
      id = R.id.topGuideline;
      // Guidelines draw nothing but are required all the same; a layout without topGuideline fails
      // bind just like one without a visible view.
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }
      id = R.id.bottomGuideline;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }
      id = R.id.blurTarget;
      BlurTarget blurTarget = ViewBindings.findChildViewById(rootView, id);
      if (blurTarget == null) {
        break missingId;
      }
      id = R.id.blurView;
      BlurView blurView = ViewBindings.findChildViewById(rootView, id);
      if (blurView == null) {
        break missingId;
      }
      id = R.id.confirmButton;
      PSButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }
      id = R.id.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }
      // Casts rootView to ConstraintLayout, which throws ClassCastException for a root of any
      // other type.
      return new ActivityQrcodeScanBinding((ConstraintLayout) rootView, torchIcon, scannerView, closeIcon, topGuideline, bottomGuideline, blurTarget, blurView, confirmButton, bottomBar);
    }
    // The message names the entry of the last id tried, for example ending in id/blurView when
    // only the blur view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
