/*
 * Builds the messages page in code, without a layout file: a title and one feedback row whose text
 * carries the unread reply count. The count is read from user preferences when the view is made
 * and again whenever a FeedbackUnreadChangedEvent arrives, and the EventBus subscription lasts
 * exactly as long as the view.
 */
package com.netease.briritec.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.color.MaterialColors
import com.netease.briritec.R
import com.netease.briritec.activity.FeedbackActivity
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.event.FeedbackUnreadChangedEvent
import com.netease.briritec.feedback.FeedbackHelper
import com.netease.briritec.network.request.GetFeedbackUnreadResponse
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.SharedPref
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The Mine page's messages: the replies to the user's feedback, with the unread count that
 * FeedbackHelper stores. Tapping the row opens the feedback page, where the replies are read, and
 * clears the unread state.
 */
class MessageFragment : BaseFragment() {

    /**
     * Created in onCreateView and written by refreshUnread, which therefore must not run before
     * the view exists.
     */
    private lateinit var feedbackRow: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        feedbackRow = TextView(context).apply {
            id = R.id.messageFeedbackRow
            // These padding values are raw pixels, not dp.
            setPadding(48, 48, 48, 48)
            setOnClickListener {
                FeedbackHelper.resetFeedbackUnread()
                FeedbackActivity.start(it.context, null, null, null, null, null, null, null, null)
            }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The page lies over the Mine tab: the theme's background hides the tab, and taps stay here.
            setBackgroundColor(MaterialColors.getColor(this, android.R.attr.colorBackground))
            isClickable = true
            addView(TextView(context).apply {
                setText(R.string.message_title)
                setPadding(48, 48, 48, 24)
                textSize = 20f
            })
            addView(feedbackRow)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshUnread()
        // Registered after the first refresh and unregistered in onDestroyView, so events only
        // reach a live feedbackRow.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * MAIN thread mode, since the handler writes to a TextView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFeedbackUnreadChangedEvent(event: FeedbackUnreadChangedEvent) {
        refreshUnread()
    }

    private fun refreshUnread() {
        // The count comes from JSON stored under "feedback_unread". When nothing is parsed, or
        // shouldDisplayFeedback is false, the row shows 0; with unreadFeedbackCount 3 and
        // shouldDisplayFeedback true it shows 3.
        val unread = JsonHelper.fromJsonClass(
            GetFeedbackUnreadResponse::class.java,
            SharedPref.userPreferences().getString("feedback_unread", null)
        ) as GetFeedbackUnreadResponse?
        val count = if (unread != null && unread.shouldDisplayFeedback) unread.unreadFeedbackCount else 0
        feedbackRow.text = getString(R.string.message_feedback_replies, count)
    }

    companion object {
        @JvmStatic
        fun newInstance(): MessageFragment = MessageFragment()
    }
}
