/*
 * Dialog button handler that saves a source configuration and then closes the dialog. Kind 0
 * passes the source and flag to NewSourceConfigActivity.saveWebDavSource. Any other kind casts the
 * activity and source to WebDAVConfigActivity and WebDAVSource and calls saveConfig, and both
 * branches pass true as the last argument. The stored activity must match the kind, or the cast
 * fails when the button is clicked.
 */
package com.netease.briritec.activity;

import android.content.DialogInterface;

import com.netease.filmlytv.core.FilmlyActivity;
import com.netease.briritec.source.Source;
import com.netease.briritec.source.WebDAVSource;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public final class SaveConfigListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final FilmlyActivity activity;
    public final Source source;
    public final boolean option;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        boolean option = this.option;
        Source source = this.source;
        FilmlyActivity filmlyActivity = this.activity;
        switch (this.kind) {
            case 0: {
                NewSourceConfigActivity newSourceConfigActivity = (NewSourceConfigActivity) filmlyActivity;
                // The source is passed without a cast, so this branch accepts any Source type.
                // Saving is requested before the dialog is dismissed.
                newSourceConfigActivity.saveWebDavSource(source, option, true);
                dialogInterface.dismiss();
                break;
            }
            default: {
                WebDAVConfigActivity webDAVConfigActivity = (WebDAVConfigActivity) filmlyActivity;
                WebDAVSource webDAVSource = (WebDAVSource) source;
                webDAVConfigActivity.saveConfig(webDAVSource, option, true);
                dialogInterface.dismiss();
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which);
    }

    /**
     * kind selects the branch in onClick and must agree with the runtime types of activity and
     * source.
     */
    public SaveConfigListener(FilmlyActivity activity, Source source, boolean option, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.source = source;
        this.option = option;
    }
}
