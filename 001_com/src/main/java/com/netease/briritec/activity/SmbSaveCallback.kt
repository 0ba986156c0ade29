/*
 * Consumer that, on success, opens FileTreeActivity for its SmbSource in add mode for NEW or
 * REPLACE, or edit mode otherwise. Errors are passed to ConsumerHelper.requireMessage.
 */
package com.netease.briritec.activity

import com.netease.briritec.source.SmbSource
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper
import java.util.ArrayList

class SmbSaveCallback(
    private val activity: SmbConfigActivity,
    private val source: SmbSource,
    private val addType: AuthActivity.AddType
) : Consumer<ArrayList<*>> {
    override fun onError(code: Int, message: String) {
        ConsumerHelper.requireMessage(message)
    }

    override fun onSuccess(value: ArrayList<*>) {
        val mode: String
        if (addType == AuthActivity.AddType.NEW || addType == AuthActivity.AddType.REPLACE) {
            // Stored so the activity's onSourceAddedEvent can match the added source by userId.
            activity.pendingSource = source
            mode = "add"
        } else {
            mode = "edit"
        }
        FileTreeActivity.launch(activity, source, mode)
    }
}
