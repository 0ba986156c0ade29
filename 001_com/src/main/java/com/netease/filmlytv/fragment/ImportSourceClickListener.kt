package com.netease.filmlytv.fragment

import android.content.DialogInterface
import android.view.View
import com.netease.briritec.fragment.ImportSourceFragment
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * The button is picked by index. Every branch dismisses the dialog if there is one and then
 * reports the click. Index 0 forces HTTPS with TLS options shown, and any other unlisted index
 * forces HTTP with them hidden.
 */
class ImportSourceClickListener(val fragment: ImportSourceFragment, val index: Int) : DialogInterface.OnClickListener {
    override fun onClick(p0: DialogInterface?, p1: Int) {
        when (index) {
            0 -> {
                fragment.binding.addressLabel.text = "HTTPS"
                fragment.binding.advancedGroup.visibility = View.VISIBLE
                p0?.dismiss()
                SensorsDataAutoTrackHelper.trackDialog(p0, p1)
            }

            1 -> {
                p0?.dismiss()
                // The flag is set before resetPort runs, so that call already sees it.
                fragment.isValidated = true
                fragment.verifyEmbyServer()
                SensorsDataAutoTrackHelper.trackDialog(p0, p1)
            }

            2 -> {
                p0?.dismiss()
                fragment.submitSmb(true)
                SensorsDataAutoTrackHelper.trackDialog(p0, p1)
            }

            3 -> {
                p0?.dismiss()
                fragment.submitWebDav(true)
                SensorsDataAutoTrackHelper.trackDialog(p0, p1)
            }

            else -> {
                fragment.binding.addressLabel.text = "HTTP"
                fragment.binding.advancedGroup.visibility = View.GONE
                p0?.dismiss()
                SensorsDataAutoTrackHelper.trackDialog(p0, p1)
            }
        }
    }
}
