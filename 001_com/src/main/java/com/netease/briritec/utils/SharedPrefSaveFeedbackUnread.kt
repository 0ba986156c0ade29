/*
 * Stores the unread-feedback response as JSON under feedback_unread in user preferences, or
 * removes that key when the response is null.
 */
package com.netease.briritec.utils

import com.netease.briritec.network.request.GetFeedbackUnreadResponse

fun saveFeedbackUnread(response: GetFeedbackUnreadResponse?) {
    if (response == null) {
        SharedPref.userEditor().remove("feedback_unread").commit()
    } else {
        SharedPref.userEditor().putString("feedback_unread", JsonHelper.toJson2(response)).commit()
    }
}
