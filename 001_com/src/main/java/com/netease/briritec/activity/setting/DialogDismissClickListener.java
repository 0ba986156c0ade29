/*
 * Closes a dialog after one of its buttons is pressed, with the closing style picked by an index
 * fixed at construction, and then reports the press to the analytics auto-tracker. Most indices
 * call dismiss; 7, 8, 10, 12, 18 and every value above 19 call cancel instead. Index 8 also logs
 * an event for the import-parent-folder dialog before tracking. One instance serves one button, so
 * the index is what tells the branches apart.
 */
package com.netease.briritec.activity.setting;

import android.content.DialogInterface;

import com.netease.briritec.log.ImportParentFolderDialogClickLog;
import com.netease.briritec.logger.EventLogger;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public final class DialogDismissClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects both the close method and any extra logging; values 0 to 19 are listed and every
     * other value falls to the default branch.
     */
    public final int index;

    public DialogDismissClickListener(int index) {
        this.index = index;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.index) {
            case 0:
                // dismiss closes the dialog without raising its cancel listener, so this path is a
                // plain close.
                dialogInterface.dismiss();
                // Tracking runs after the dialog is closed and receives the pressed button code
                // unchanged, so the analytics event records which button was hit.
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                return;
            case 1:
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                return;
            case 2:
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                return;
            case 3:
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                return;
            case 4:
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                return;
            case 5:
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                return;
            case 6:
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                return;
            case 7:
                // cancel, unlike dismiss, notifies any cancel listener on the dialog before
                // closing it, so indices using this path take the cancel flow.
                dialogInterface.cancel();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                return;
            case 8:
                dialogInterface.cancel();
                // Records a false choice for the import-parent-folder dialog; this is the only
                // branch that logs its own event, and it does so before the generic tracking call.
                EventLogger.log(new ImportParentFolderDialogClickLog(false));
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                return;
            case 9:
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                return;
            case 10:
                dialogInterface.cancel();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                return;
            case 11:
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                return;
            case 12:
                dialogInterface.cancel();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                return;
            case 13:
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                return;
            case 14:
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                return;
            case 15:
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                return;
            case 16:
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                return;
            case 17:
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                return;
            case 18:
                dialogInterface.cancel();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                return;
            case 19:
                dialogInterface.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                return;
            // Any index not listed, including negatives or values above 19, cancels rather than
            // dismisses.
            default:
                dialogInterface.cancel();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
                return;
        }
    }
}
