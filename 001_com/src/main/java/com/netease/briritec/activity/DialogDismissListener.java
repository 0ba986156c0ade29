/*
 * Closes a dialog when one of its buttons is clicked and records the click with
 * SensorsDataAutoTrackHelper.trackDialog. Kinds 0, 6, 15, 22 and 23 call cancel(). Every other
 * kind calls dismiss(), including any value outside 0 to 28. In every branch, tracking follows the
 * close call and receives the same dialog and button id.
 */
package com.netease.briritec.activity;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    // Selects which branch of onClick() is executed.
    public final int kind;

    /**
     * The kind is stored as given with no range check, and it stays fixed for the listener's life.
     */
    public DialogDismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        switch (this.kind) {
            case 0: {
                // cancel() differs from dismiss() in that it first notifies the dialog's
                // OnCancelListener, if one is set, and then dismisses.
                dialogInterface.cancel();
                // Tracking runs after the dialog has been closed, using the same DialogInterface
                // reference.
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            }
            case 1: {
                // Like every dismiss() branch, this closes the dialog without invoking any
                // OnCancelListener.
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            }
            case 2: {
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            }
            case 3: {
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            }
            case 4: {
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            }
            case 5: {
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            }
            case 6: {
                // Kind 6 is one of the five cancel() kinds.
                dialogInterface.cancel();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            }
            case 7: {
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            }
            case 8: {
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            }
            case 9: {
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            }
            case 10: {
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            }
            case 11: {
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            }
            // Kind 12 is written without a block but behaves like the other dismiss() branches.
            case 12:
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            case 13: {
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            }
            case 14: {
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            }
            case 15: {
                // Kind 15 cancels, so any cancel listener on the dialog fires.
                dialogInterface.cancel();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            }
            case 16: {
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            }
            case 17: {
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            }
            case 18: {
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            }
            case 19: {
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            }
            case 20: {
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            }
            case 21: {
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            }
            case 22: {
                // Kinds 22 and 23 both cancel rather than dismiss.
                dialogInterface.cancel();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            }
            case 23: {
                dialogInterface.cancel();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            }
            // Kind 24 is unbraced and dismisses like its neighbours.
            case 24:
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            case 25: {
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            }
            case 26: {
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            }
            case 27: {
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            }
            case 28: {
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            }
            // Kinds above 28 or below 0 end up here and dismiss.
            default: {
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, n);
                return;
            }
        }
    }
}
