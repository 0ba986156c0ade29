package com.netease.briritec.activity

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import com.android.volley.VolleyError
import com.netease.briritec.core.APPBuildConfig
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityContactBinding
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.FeedbackConfigRequest
import com.netease.briritec.network.request.FeedbackConfigResponse

/**
 * The contact card from the feedback configuration: a title, a description and a button that opens
 * the card's URL. The card is fetched on start; a failed fetch shows the error state, and its retry
 * fetches again.
 */
class ContactActivity : FilmlyActivity() {

    lateinit var binding: ActivityContactBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContactBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, ActivityInsetsListener(this, 6))
        // What ToolbarBackClickListener kind 2 and ActivityDialogFactory kind 1 do for this screen, written here so the screen
        // does not depend on those shared glue classes (they cast to many other screens).
        binding.backButton.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.loadingView.setPerformRetryRequest { fetchData() }
        fetchData()
    }

    fun fetchData() {
        binding.contentLayout.isVisible = false
        binding.loadingView.showLoading()
        dispatchRequest(FeedbackConfigRequest(object : BaseNetworkListener<FeedbackConfigResponse>() {
            override fun onSuccess(data: FeedbackConfigResponse) {
                showContact(data)
            }

            override fun onFailure(response: FailureResponse<FeedbackConfigResponse>): Boolean {
                binding.loadingView.showError()
                return false
            }

            override fun onError(error: VolleyError) {
                binding.loadingView.showError()
            }
        }))
    }

    private fun showContact(response: FeedbackConfigResponse) {
        val info = response.contactInfo
        val tv = APPBuildConfig.isAndroidTv()
        binding.titleText.text = if (tv) info.tvTitle else info.title
        binding.messageText.text = if (tv) info.tvDesc else info.desc
        binding.submitButton.text = info.buttonText
        val openUrl = ActivityClickAction(this, response, 5)
        binding.submitButton.setOnClickListener { view: View -> openUrl(view) }
        binding.loadingView.hide()
        binding.contentLayout.isVisible = true
    }

    companion object
}
