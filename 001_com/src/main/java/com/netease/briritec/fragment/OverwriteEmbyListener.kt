/*
 * Carries every value of a login that hit an existing source, so the dialog's positive button can
 * repeat the save: it dismisses the dialog, shows the fragment's loading dialog when there is one,
 * and calls doSaveEmby with the same values and true last.
 */
package com.netease.briritec.fragment

import android.app.Activity
import android.content.DialogInterface

/** Confirms replacing a saved Emby-family source: saves the logged-in source again with forceCover. */
class OverwriteEmbyListener(
    val fragment: ImportSourceFragment,
    val activity: Activity,
    val addressType: String,
    val hostname: String,
    val enableSSL: Boolean,
    val port: Int,
    val baseUrl: String?,
    val username: String,
    val password: String,
    val wsid: String,
    val userId: String,
    val token: String,
    val serverId: String,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        fragment.loadingDialog?.show()
        fragment.doSaveEmby(addressType, hostname, enableSSL, port, baseUrl, username, password, wsid, userId, token, serverId, true)
    }
}
