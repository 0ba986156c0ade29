/*
 * Maps an integer mode to one action on a given activity, so one Function0 type serves several
 * screens. invoke casts the stored activity to the class that mode expects, then either returns a
 * new object or runs a method and returns Unit.
 */
package com.netease.briritec.activity;

import androidx.core.app.NotificationManagerCompat;

import com.netease.briritec.dialog.LoadingDialog;
import com.netease.briritec.utils.UsbUtils;
import com.ps.framework.core.BaseActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ActivityDialogFactory implements Function0 {

    /**
     * Picks the branch in invoke and fixes which activity class the activity field must be; a
     * mismatched pair throws ClassCastException at the cast.
     */
    public final int mode;
    public final BaseActivity activity;

    public ActivityDialogFactory(BaseActivity baseActivity, int mode) {
        this.mode = mode;
        this.activity = baseActivity;
    }

    @Override
    public final Object invoke() {
        BaseActivity baseActivity = this.activity;
        switch (this.mode) {
            case 0:
                return NotificationManagerCompat.from((AppUpgradeActivity) baseActivity);
            case 1:
                ContactActivity contactActivity = (ContactActivity) baseActivity;
                contactActivity.fetchData();
                return Unit.INSTANCE;
            case 2:
                NewSourceActivity newSourceActivity = (NewSourceActivity) baseActivity;
                UsbUtils.INSTANCE.getClass();
                newSourceActivity.tryAddExternalStorage();
                return Unit.INSTANCE;
            case 3:
                RecentPlayedActivity.reload((RecentPlayedActivity) baseActivity);
                return Unit.INSTANCE;
            case 4:
                SchemeActivity schemeActivity = (SchemeActivity) baseActivity;
                return new LoadingDialog(schemeActivity, null);
            // Any mode other than 0 to 4 ends here, so the activity must then be a
            // VersionWrapperActivity.
            default:
                VersionWrapperActivity versionWrapperActivity = (VersionWrapperActivity) baseActivity;
                LoadingDialog loadingDialog = new LoadingDialog(versionWrapperActivity, null);
                // Unlike the mode 4 dialog, this one cannot be cancelled with back or an outside
                // tap.
                loadingDialog.setCancelable(false);
                return loadingDialog;
        }
    }
}
