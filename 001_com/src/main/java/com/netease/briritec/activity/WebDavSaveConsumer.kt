/*
 * Once the save of a WebDAV source returns a list, opens the file tree for that source with the
 * given add type. On error it passes only the message to ConsumerHelper.requireMessage.
 */
package com.netease.briritec.activity

import com.netease.briritec.source.WebDAVSource
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper

class WebDavSaveConsumer(
    private val activity: NewSourceConfigActivity,
    private val source: WebDAVSource,
    private val type: AuthActivity.AddType,
) :
    Consumer<ArrayList<*>> {
    /**
     * The list contents are ignored. Only a successful reply leads to the file tree.
     */
    override fun onSuccess(value: ArrayList<*>) {
        activity.startFileTreeActivity(source, type)
    }

    override fun onError(code: Int, message: String) {
        ConsumerHelper.requireMessage(message)
    }
}
