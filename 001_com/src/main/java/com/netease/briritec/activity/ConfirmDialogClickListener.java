/*
 * Dismisses a dialog on click, runs the stored callback, then reports the click to the analytics
 * auto-track helper. The non-zero mode also stores in SharedPref that downloads were confirmed,
 * before the callback runs.
 */
package com.netease.briritec.activity;

import android.content.DialogInterface;

import com.netease.briritec.utils.SharedPref;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import kotlin.jvm.functions.Function0;

public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final Function0 callback;

    public ConfirmDialogClickListener(int mode, Function0 function0) {
        this.mode = mode;
        this.callback = function0;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        Function0 function0 = this.callback;
        switch (this.mode) {
            case 0:
                // The dialog is already dismissed when the callback runs.
                dialog.dismiss();
                function0.invoke();
                SensorsDataAutoTrackHelper.trackDialog(dialog, i);
                return;
            default:
                dialog.dismiss();
                // The confirmation is stored before invoke, so it is already persisted when the
                // callback starts.
                SharedPref.INSTANCE.getClass();
                SharedPref.setDownloadConfirmed(true);
                function0.invoke();
                SensorsDataAutoTrackHelper.trackDialog(dialog, i);
                return;
        }
    }
}
