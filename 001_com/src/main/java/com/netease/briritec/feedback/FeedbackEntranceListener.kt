package com.netease.briritec.feedback

import com.android.volley.VolleyError
import com.netease.briritec.activity.FeedbackEntranceActivity
import com.netease.briritec.event.FeedbackUnreadChangedEvent
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.GetFeedbackUnreadResponse
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.launchIO
import kotlinx.coroutines.GlobalScope
import org.greenrobot.eventbus.EventBus

/**
 * The feedback entrance's data: the unread state is stored off the main thread and
 * FeedbackUnreadChangedEvent makes the screen re-read it; a failed fetch shows the error state,
 * whose retry fetches again.
 */
class FeedbackEntranceListener(private val activity: FeedbackEntranceActivity) :
    BaseNetworkListener<GetFeedbackUnreadResponse>() {
    override fun onSuccess(data: GetFeedbackUnreadResponse) {
        activity.binding.loadingView.hide()
        GlobalScope.launchIO {
            SharedPref.saveFeedbackUnread(data)
            EventBus.getDefault().post(FeedbackUnreadChangedEvent())
        }
    }

    override fun onError(error: VolleyError) {
        activity.binding.loadingView.showError()
    }

    override fun onFailure(response: FailureResponse<GetFeedbackUnreadResponse>): Boolean {
        activity.binding.loadingView.showError()
        return false
    }
}
