package com.netease.briritec.feedback

import com.android.volley.VolleyError
import com.netease.briritec.event.FeedbackUnreadChangedEvent
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.core.SimpleResponse
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.launchIO
import kotlinx.coroutines.GlobalScope
import org.greenrobot.eventbus.EventBus

/**
 * After a successful reset, clears the stored unread state off the main thread and posts
 * FeedbackUnreadChangedEvent so observers refresh. Errors are only printed, so the stored state is
 * left unchanged.
 */
class ResetFeedbackUnreadListener : BaseNetworkListener<SimpleResponse>() {
    override fun onSuccess(data: SimpleResponse) {
        GlobalScope.launchIO {
            SharedPref.saveFeedbackUnread(null)
            EventBus.getDefault().post(FeedbackUnreadChangedEvent())
        }
    }

    override fun onError(error: VolleyError) {
        error.printStackTrace()
    }

    override fun onFailure(response: FailureResponse<SimpleResponse>): Boolean {
        return false
    }
}
