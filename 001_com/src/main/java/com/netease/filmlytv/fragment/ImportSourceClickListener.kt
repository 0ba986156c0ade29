/*
 * Handles button clicks in the import-source dialogs, with the action fixed by the index given at
 * construction and not by the `which` argument. Index 0 and the fallback branch switch the address
 * label between HTTPS and HTTP and show or hide the advanced group. Indices 1 to 3 close the
 * dialog and then start Emby verification, SMB submission or WebDAV submission. Every branch
 * reports the click to the analytics helper last.
 */
package com.netease.filmlytv.fragment

import android.content.DialogInterface
import android.view.View
import com.netease.briritec.fragment.ImportSourceFragment
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ImportSourceClickListener(val fragment: ImportSourceFragment, val index: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (index) {
            0 -> {
                fragment.binding.addressLabel.text = "HTTPS"
                fragment.binding.advancedGroup.visibility = View.VISIBLE
                dialog?.dismiss()
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }

            1 -> {
                dialog?.dismiss()
                // The flag is set before verifyEmbyServer() runs, so that call already sees it as
                // true.
                fragment.isValidated = true
                fragment.verifyEmbyServer()
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }

            2 -> {
                dialog?.dismiss()
                fragment.submitSmb(true)
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }

            3 -> {
                dialog?.dismiss()
                fragment.submitWebDav(true)
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }

            else -> {
                fragment.binding.addressLabel.text = "HTTP"
                fragment.binding.advancedGroup.visibility = View.GONE
                dialog?.dismiss()
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }
        }
    }
}
