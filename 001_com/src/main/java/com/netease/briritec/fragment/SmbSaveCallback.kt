/*
 * Continues an SMB source save: success opens the fragment's file tree for the source with the
 * given add type, ignoring the returned list, while errors go to ConsumerHelper.requireMessage.
 */
package com.netease.briritec.fragment

import com.netease.briritec.activity.AuthActivity
import com.netease.briritec.source.SmbSource
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper

internal class SmbSaveCallback(
    private val fragment: ImportSourceFragment,
    private val source: SmbSource,
    private val type: AuthActivity.AddType
) : Consumer<ArrayList<*>> {
    override fun onSuccess(value: ArrayList<*>) {
        fragment.openFileTree(source, type)
    }

    override fun onError(code: Int, message: String) {
        ConsumerHelper.requireMessage(message)
    }

}
