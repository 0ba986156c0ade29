/*
 * Once the save of an SMB source returns a list, opens the file tree for that source with the
 * given add type. On error it passes the message to ConsumerHelper.requireMessage.
 */
package com.netease.briritec.activity

import com.netease.briritec.source.SmbSource
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper

class SmbSaveConsumer(
    private val activity: NewSourceConfigActivity,
    private val source: SmbSource,
    private val type: AuthActivity.AddType,
) :
    Consumer<ArrayList<*>> {
    /**
     * The returned list is not read. Its arrival alone moves the user on to the file tree.
     */
    override fun onSuccess(value: ArrayList<*>) {
        activity.startFileTreeActivity(source, type)
    }

    override fun onError(code: Int, message: String) {
        ConsumerHelper.requireMessage(message)
    }
}
