/*
 * Dismisses the dialog whose button was clicked, then reports the click to the Sensors Data
 * auto-track helper. Every value of kind takes the same path, including values outside 0 to 2, so
 * kind only tells instances apart.
 */
package com.netease.briritec.activity;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DismissDialogListener(int kind) {
        this.kind = kind;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0: {
                dialogInterface.dismiss();
                break;
            }
            case 1: {
                dialogInterface.dismiss();
                break;
            }
            case 2: {
                dialogInterface.dismiss();
                break;
            }
            default: {
                dialogInterface.dismiss();
                break;
            }
        }
        // Tracking runs once per click for every kind, after the dismissal, with the same dialog
        // and button index.
        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
    }
}
