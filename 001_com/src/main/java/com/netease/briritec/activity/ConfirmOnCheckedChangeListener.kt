/*
 * Shows a confirmation dialog when a switch is turned off, on the new-source config screen for
 * kind 0 or the WebDAV config screen for any other kind. Turning the switch on shows nothing. The
 * message and button label come from string resources, and the positive button gets a listener
 * built with a number that differs per screen. Every change, on or off, is then reported to the
 * Sensors Data click tracker.
 */
package com.netease.briritec.activity

import android.view.Gravity
import android.widget.CompoundButton
import com.netease.filmlytv.core.FilmlyActivity
import com.ps.common.components.dialog.PSDefaultDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ConfirmOnCheckedChangeListener(private val activity: FilmlyActivity, private val kind: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> {
                activity as NewSourceConfigActivity
                // Only unchecking prompts, and checking again goes straight on to tracking.
                if (!isChecked) {
                    val builder = PSDefaultDialog.Builder(activity)
                    builder.setMessage(
                        Gravity.CENTER,
                        activity.getString(2131887245)
                    )
                    builder.setPositiveButton(activity.getString(2131886526), DialogDismissListener(16))
                    // Set to false before show() so the built dialog is not cancelable.
                    builder.cancelable = false
                    builder.show()
                }
            }
            else -> {
                activity as WebDAVConfigActivity
                if (!isChecked) {
                    val builder = PSDefaultDialog.Builder(activity)
                    builder.setMessage(
                        Gravity.CENTER,
                        activity.getString(2131887245)
                    )
                    builder.setPositiveButton(activity.getString(2131886526), DismissDialogListener(3))
                    builder.cancelable = false
                    builder.show()
                }
            }
        }
        // Runs for both kinds and both states because it sits after the when.
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
    }
}
