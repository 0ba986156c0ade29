package com.netease.briritec.activity.setting

import android.app.Dialog
import android.view.View
import com.netease.briritec.network.request.VersionResponse
import com.netease.briritec.utils.VersionChecker

/**
 * Update button of the version-upgrade sheet (kind 24, the only kind this version has): opens the
 * upgrade page for the response; a sheet that does not force the update closes behind it.
 */
class UpgradeClickListener(
    private val response: VersionResponse,
    private val kind: Int,
    private val dialog: Dialog,
) : (View) -> Unit {
    override fun invoke(view: View) {
        VersionChecker.openUpgradePage(view.context, response)
        if (!response.shouldForceUpgrade()) {
            dialog.dismiss()
        }
    }
}
