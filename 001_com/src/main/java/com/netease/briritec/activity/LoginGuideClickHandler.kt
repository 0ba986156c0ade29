/*
 * Click handler for the login guide's buttons, picked by index: 0 is back, 1 is login, and any
 * other index is skip. Each logs a click naming its button, with the input's source, using
 * LoginGuideClickLog in normal mode and LoginGuideForceClickLog otherwise. Back goes through the
 * back-pressed dispatcher. Login and skip set RESULT_OK with a Result under the "result" extra and
 * then finish, so the caller reads LOGIN or GUEST from the returned intent.
 */
package com.netease.briritec.activity

import android.app.Activity
import android.content.Intent
import com.netease.briritec.log.LoginGuideClickLog
import com.netease.briritec.log.LoginGuideForceClickLog
import com.netease.briritec.logger.EventLogger

class LoginGuideClickHandler(
    private val input: LoginGuideActivity.Input,
    private val activity: LoginGuideActivity,
    private val index: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (index) {
            0 -> {
                if (input.isNormalMode) {
                    EventLogger.logEvent(
                        LoginGuideClickLog(
                            input.source,
                            "back"
                        )
                    )
                } else {
                    EventLogger.logEvent(
                        LoginGuideForceClickLog(
                            input.source,
                            "back"
                        )
                    )
                }
                // Going through the dispatcher lets any registered back callbacks run; this branch
                // sets no result.
                activity.onBackPressedDispatcher.onBackPressed()
            }
            1 -> {
                if (input.isNormalMode) {
                    EventLogger.logEvent(
                        LoginGuideClickLog(
                            input.source,
                            "login"
                        )
                    )
                } else {
                    EventLogger.logEvent(
                        LoginGuideForceClickLog(
                            input.source,
                            "login"
                        )
                    )
                }
                // Login and skip both return RESULT_OK, so the caller must tell them apart by the
                // "result" extra, not by the result code.
                activity.setResult(Activity.RESULT_OK, Intent().putExtra("result", LoginGuideActivity.Result.LOGIN))
                activity.finish()
            }
            else -> {
                if (input.isNormalMode) {
                    EventLogger.logEvent(
                        LoginGuideClickLog(
                            input.source,
                            "skip_login"
                        )
                    )
                } else {
                    EventLogger.logEvent(
                        LoginGuideForceClickLog(
                            input.source,
                            "skip_login"
                        )
                    )
                }
                // Skipping login returns GUEST.
                activity.setResult(Activity.RESULT_OK, Intent().putExtra("result", LoginGuideActivity.Result.GUEST))
                activity.finish()
            }
        }
        return Unit
    }
}
