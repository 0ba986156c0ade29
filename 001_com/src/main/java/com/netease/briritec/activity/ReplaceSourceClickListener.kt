/*
 * Holds every server setting from the failed save so that the dialog button can repeat
 * FnOSConfigActivity.doSave with its last flag set to true.
 */
package com.netease.briritec.activity

import android.content.DialogInterface

/** "Replace" in FnOSConfigActivity's source-exists dialog (kind 1): saves over the existing source. */
class ReplaceSourceClickListener(
    private val activity: FnOSConfigActivity,
    private val protocol: String,
    private val host: String,
    private val https: Boolean,
    private val port: Int,
    private val deviceId: String,
    private val username: String,
    private val serverName: String,
    private val fnosUserId: String,
    private val accessToken: String,
    private val serverId: String,
    private val kind: Int,
) : DialogInterface.OnClickListener {
    /**
     * The button index in which is not read, so whichever button this listener is attached to runs
     * the same save.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // The fields pass through in the order they are declared; the final true is the only
        // argument that the listener does not hold.
        activity.doSave(protocol, host, https, port, deviceId, username, serverName, fnosUserId, accessToken, serverId, true)
    }
}
