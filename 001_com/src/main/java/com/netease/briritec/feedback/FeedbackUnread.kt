/*
 * Answers whether unread feedback should be shown by parsing the "feedback_unread" user preference
 * on the IO dispatcher, so callers can await it from the main thread.
 */
package com.netease.briritec.feedback

import com.netease.briritec.network.request.GetFeedbackUnreadResponse
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.SharedPref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The stored unread-feedback state (saved by SharedPref.saveFeedbackUnread), read off the main
 * thread.
 */
object FeedbackUnread {
    suspend fun hasUnread(): Boolean = withContext(Dispatchers.IO) {
        // True only when a response was parsed and its shouldDisplayFeedback is set; a null
        // response counts as no unread feedback.
        val response = JsonHelper.fromJsonClass(
            GetFeedbackUnreadResponse::class.java,
            SharedPref.userPreferences().getString("feedback_unread", null)
        ) as GetFeedbackUnreadResponse?
        response != null && response.shouldDisplayFeedback
    }
}
