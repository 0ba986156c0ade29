package com.netease.briritec.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope

import api.ApiUrls

import com.netease.briritec.core.BaseActivity
import com.netease.briritec.model.Location

import databinding.FeedbackEntranceBinding

import event.FeedbackUnreadChangedEvent

import feedback.FeedbackEntranceListener
import feedback.FeedbackUnread

import java.io.Serializable

import kotlinx.coroutines.launch

import network.RequestQueueManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import report.ReportListener

import request.ApiRequest
import request.ReportRequest

import ui.ViewClicks

class FeedbackEntranceActivity : BaseActivity() {
    companion object

    private lateinit var binding: FeedbackEntranceBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeedbackEntranceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.send.setOnClickListener(ViewClicks.Listener {
            // The click report is sent through the application context
            val context: Context = try {
                val application = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null)
                application as Context
            } catch (e: Exception) {
                throw IllegalStateException("Get context from activity thread failed", e)
            }
            RequestQueueManager.getInstance(context)
                .add(ReportRequest(1, ApiUrls.FEEDBACK_CLICK_URL, null, null, ReportListener()))

            val intent = Intent(this@FeedbackEntranceActivity, FeedbackActivity::class.java)
            intent.putExtra("location", Location.Page.FeedbackEntrance)
            intent.putExtra("tmdb_id", null as String?)
            intent.putExtra("media_path", null as String?)
            intent.putExtra("media_type", null as Serializable?)
            intent.putExtra("media_name", null as String?)
            startActivity(intent)
        })

        binding.toolbar.setOnActionClick {
            onBackPressedDispatcher.onBackPressed()
        }

        binding.loadingView.setup(null, { fetchEntranceData() }, true)

        fetchEntranceData()

        EventBus.getDefault().register(this)
    }

    private fun fetchEntranceData() {
        binding.loadingView.showLoading()
        val request = ApiRequest(
            0,
            ApiUrls.FEEDBACK_ENTRANCE_URL,
            null,
            null,
            FeedbackEntranceListener(this@FeedbackEntranceActivity)
        )
        request.setTag(this)
        RequestQueueManager.getInstance(this).add(request)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFeedbackUnreadChangedEvent(event: FeedbackUnreadChangedEvent) {
        lifecycleScope.launch {
            binding.feedbackRedpoint.visibility =
                if (FeedbackUnread.hasUnread()) View.VISIBLE else View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            binding.feedbackRedpoint.visibility =
                if (FeedbackUnread.hasUnread()) View.VISIBLE else View.GONE
        }
    }
}
