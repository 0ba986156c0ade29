package com.netease.briritec.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope

import com.netease.briritec.api.ApiConfig

import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.model.Location

import com.netease.briritec.databinding.FeedbackEntranceBinding

import com.netease.briritec.event.FeedbackUnreadChangedEvent

import com.netease.briritec.feedback.FeedbackEntranceListener
import com.netease.briritec.feedback.FeedbackUnread
import com.netease.briritec.feedback.ResetFeedbackUnreadListener

import java.io.Serializable

import kotlinx.coroutines.launch

import com.ps.framework.network.RequestManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.netease.briritec.network.request.GetFeedbackUnreadRequest
import com.netease.briritec.network.request.UpdateFeedbackUnreadRequest

import com.netease.briritec.utils.setClickListener

class FeedbackEntranceActivity : FilmlyActivity() {
    companion object

    internal lateinit var binding: FeedbackEntranceBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeedbackEntranceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.send.setClickListener(false) {
            // Opening the feedback page marks its replies read, through the application context
            val context: Context = try {
                val application = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null)
                application as Context
            } catch (e: Exception) {
                throw IllegalStateException("Get context from activity thread failed", e)
            }
            RequestManager.getInstance(context)
                .add(UpdateFeedbackUnreadRequest(1, ApiConfig.Url.feedbackReadedUrl, null, null, ResetFeedbackUnreadListener()))

            val intent = Intent(this@FeedbackEntranceActivity, FeedbackActivity::class.java)
            intent.putExtra("location", Location.Page.FeedbackEntrance)
            intent.putExtra("tmdb_id", null as String?)
            intent.putExtra("media_path", null as String?)
            intent.putExtra("media_type", null as Serializable?)
            intent.putExtra("media_name", null as String?)
            startActivity(intent)
        }

        binding.toolbar.setOnActionClick {
            onBackPressedDispatcher.onBackPressed()
        }

        binding.loadingView.setPerformRetryRequest { fetchEntranceData() }

        fetchEntranceData()

        EventBus.getDefault().register(this)
    }

    private fun fetchEntranceData() {
        binding.loadingView.showLoading()
        val request = GetFeedbackUnreadRequest(
            0,
            ApiConfig.Url.feedbackUnreadUrl,
            null,
            null,
            FeedbackEntranceListener(this@FeedbackEntranceActivity)
        )
        request.setTag(this)
        RequestManager.getInstance(this).add(request)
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
