/*
 * Runs one QR-code feedback screen action, chosen by actionId, each time it is invoked with an
 * optional argument. Action 0 logs the given URL and shows it, action 2 logs a failure message and
 * swaps the icon for the footer, and action 1 and any other id reload the QR code. After a
 * failure, the layout is wired to a new handler with id 3, so a tap reloads.
 */
package com.netease.briritec.activity

import android.view.View
import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.utils.setClickListener

class QrCodeFeedbackClickHandler(
    val activity: QrCodeFeedbackActivity,
    val actionId: Int
) : (Any?) -> Unit {
    override fun invoke(param: Any?) {
        when (actionId) {
            0 -> {
                // param must be a String here, or the cast throws ClassCastException; the same
                // holds for action 2.
                val url = param as String
                FeedbackLogger.getInstance().logInfo(
                    "FEEDBACK",
                    "[Feedback] \u751f\u6210\u53cd\u9988\u4e8c\u7ef4\u7801\u6210\u6210\u529f: $url"
                )
                activity.displayQrCode(url)
            }

            1 -> {
                activity.loadQrCode()
            }

            2 -> {
                val message = param as String
                FeedbackLogger.getInstance().logError(
                    "FEEDBACK",
                    "[Feedback] \u751f\u6210\u53cd\u9988\u4e8c\u7ef4\u7801\u5931\u6548: $message"
                )
                activity.binding.iconImage.visibility = View.GONE
                activity.binding.footerGroup.visibility = View.VISIBLE
                // Id 3 has no branch of its own, so a tap reaches the else branch and calls
                // loadQrCode again.
                activity.binding.feedbackLayout.setClickListener(true, QrCodeFeedbackClickHandler(activity, 3))
            }

            else -> {
                activity.loadQrCode()
            }
        }
    }
}
