package com.netease.briritec.activity

import android.view.View

/**
 * Clicks of FnOSConfigActivity: 0 back, 1 the protocol label (switches between HTTP and HTTPS), 2
 * and 3 the two confirm buttons (check the server and save).
 */
class ViewClickListener(private val activity: FnOSConfigActivity, private val kind: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        when (kind) {
            0 -> activity.onBackPressedDispatcher.onBackPressed()
            1 -> with(activity.binding) {
                val https = saveLabel.text != "HTTPS"
                saveLabel.text = if (https) "HTTPS" else "HTTP"
                passwordInput.text = null
                activity.fillDefaultPort()
                advancedGroup.visibility = if (https) View.VISIBLE else View.GONE
            }
            else -> activity.verifyServer()
        }
    }
}
