package com.netease.briritec.activity

import android.content.DialogInterface
import android.view.View

/**
 * Confirm buttons of FnOSConfigActivity's dialogs: 0 and 1 (the server answered on the other
 * protocol's port) switch to HTTPS with its default port; 2 (configure first) keeps the draft and
 * checks the server.
 */
class ConfirmClickListener(private val activity: FnOSConfigActivity, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        if (kind == 2) {
            activity.isDraft = true
            activity.verifyServer()
            return
        }
        with(activity.binding) {
            saveLabel.text = "HTTPS"
            passwordInput.text = null
            activity.fillDefaultPort()
            advancedGroup.visibility = View.VISIBLE
            portInput.requestFocus()
        }
    }
}
