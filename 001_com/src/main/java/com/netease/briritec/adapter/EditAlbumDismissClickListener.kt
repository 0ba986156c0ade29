/*
 * Dialog button listener that first settles the layout of the bound download-manage row through
 * DownloadManageItemLayout, then dismisses the dialog, and finally passes the dialog and the
 * button index to the Sensors analytics tracker.
 */
package com.netease.briritec.adapter

import android.content.DialogInterface
import com.netease.briritec.databinding.ItemDownloadManageBinding
import com.netease.briritec.widget.DownloadManageItemLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class EditAlbumDismissClickListener(private val binding: ItemDownloadManageBinding) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        DownloadManageItemLayout.settleLayout(binding.root)
        dialog!!.dismiss()
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }
}
