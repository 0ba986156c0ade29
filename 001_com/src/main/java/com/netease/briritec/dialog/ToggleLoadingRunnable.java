/*
 * A Runnable that shows or dismisses a LoadingDialog according to a mode fixed at construction, so
 * either action can be handed to any API that takes a Runnable.
 */
package com.netease.briritec.dialog;

public final class ToggleLoadingRunnable implements Runnable {
  public final int mode;
  public final LoadingDialog dialog;

  public ToggleLoadingRunnable(final LoadingDialog dialog, final int mode) {
    this.mode = mode;
    this.dialog = dialog;
  }

  // Mode 0 shows the dialog, any other mode dismisses it.
  @Override
  public final void run() {
    final int mode = this.mode;
    final LoadingDialog dialog = this.dialog;

    // Every non-zero mode dismisses, not just 1.
    if (mode != 0) {
      int defaultMode = LoadingDialog.DEFAULT_MODE;
      dialog.dismiss();
    } else {
      int defaultMode = LoadingDialog.DEFAULT_MODE;
      dialog.show();
    }
  }
}
