/*
 * Handles a dialog confirm: the given text is written into a field, the source is saved with the
 * final flag true, the dialog is dismissed and the click is passed to the auto-track helper. Kind
 * 0 targets a NewSourceConfigActivity and fills its server field. Any other kind targets a
 * WebDAVConfigActivity and fills its port field.
 */
package com.netease.briritec.activity

import android.content.DialogInterface
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.source.Source
import com.netease.briritec.source.WebDAVSource
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ConfigConfirmListener(
    val activity: FilmlyActivity,
    val text: String,
    val source: Source,
    val forceRefresh: Boolean,
    val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (kind == 0) {
            run {
                // The text is set before saving, so the save runs with the field already updated.
                val activity = activity as NewSourceConfigActivity
                activity.binding.etServer.setText(text)
                activity.saveWebDavSource(source, forceRefresh, true)
                dialog.dismiss()
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                return
            }
        } else {
            run {
                val activity = activity as WebDAVConfigActivity
                activity.binding.portEdit.setText(text)
                // A source that is not a WebDAVSource throws at this cast.
                activity.saveConfig(source as WebDAVSource, forceRefresh, true)
                dialog.dismiss()
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                return
            }
        }
    }
}
