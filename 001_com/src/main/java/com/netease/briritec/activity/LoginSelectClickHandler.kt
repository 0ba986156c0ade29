/*
 * Routes clicks on the login selection screen to the activity, with the kind fixed at construction
 * choosing the action; the clicked view is not used.
 */
package com.netease.briritec.activity

import android.view.View
import com.netease.briritec.log.LoginSelectDataLog
import com.netease.briritec.logger.EventLogger

class LoginSelectClickHandler(private val activity: LoginSelectActivity, private val kind: Int) : Function1<View, Unit> {
    override fun invoke(v: View) {
        when (kind) {
            0 -> {
                // The event is logged before the back dispatch, so it is recorded ahead of any
                // navigation that follows.
                EventLogger.logEvent(
                    LoginSelectDataLog(
                        "back"
                    )
                )
                activity.onBackPressedDispatcher.onBackPressed()
            }
            1 -> {
                activity.updateSelection(1)
            }
            else -> {
                activity.updateSelection(2)
            }
        }
    }
}
