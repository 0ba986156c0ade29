/*
 * Handles a button press in one of the source-configuration dialogs, with the branch fixed by the
 * choice given at construction. Choices 0 to 2 close the dialog and start verifying or saving a
 * source. Choice 3 and any other value switch the protocol label between HTTP and HTTPS and hide
 * or show the certificate-verification group. After every branch, the dialog and the pressed
 * button are reported to the analytics helper.
 */
package com.netease.briritec.activity

import android.content.DialogInterface
import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class NewSourceDialogClickListener(
    val activity: NewSourceConfigActivity, val choice: Int
) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {

        when (choice) {
            0 -> {
                dialog.dismiss()
                activity.saving = true
                activity.verifyEmbyServer()
            }

            1 -> {
                dialog.dismiss()
                activity.saveWebDavSource(null, true, false)
            }

            2 -> {
                dialog.dismiss()
                activity.saveSmbSource(null, true)
            }

            3 -> {
                activity.binding.tvProtocol.text = "HTTP"
                activity.binding.groupVerifyCert.visibility = View.GONE
                dialog.dismiss()
            }

            else -> {
                activity.binding.tvProtocol.text = "HTTPS"
                activity.binding.groupVerifyCert.visibility = View.VISIBLE
                dialog.dismiss()
            }
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }
}
