/*
 * Shows a feedback QR code. loadQrCode asks FeedbackConfigRequest for a title and, on an IO
 * coroutine, sends device info through the feedback client's stashInfo. Its callbacks either pass
 * a URL to displayQrCode or switch the screen to the footer state. Through binding the screen
 * moves between three view states: loading (contentGroup shown), QR code (both groups hidden) and
 * retry (footerGroup shown, with feedbackLayout clickable to call loadQrCode again). onCreate must
 * assign binding before loadQrCode runs.
 */
package com.netease.briritec.activity

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import com.android.volley.VolleyError
import com.velrezo.feedback.api.StashInfoReq
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityQrcodeFeedbackBinding
import com.netease.briritec.feedback.FeedbackHelper
import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.FeedbackConfigRequest
import com.netease.briritec.network.request.FeedbackConfigResponse
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.QrCodeUtils
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.setClickListener
import kotlinx.coroutines.launch

class QrCodeFeedbackActivity : FilmlyActivity() {
    /**
     * Assigned in onCreate before the first loadQrCode call; every method reaches views through
     * it, so using it earlier throws.
     */
    lateinit var binding: ActivityQrcodeFeedbackBinding

    fun loadQrCode() {
        FeedbackLogger.logInfo("FEEDBACK", "开始获取反馈二维码")
        dispatchRequest(FeedbackConfigRequest(object : BaseNetworkListener<FeedbackConfigResponse>() {
            override fun onError(error: VolleyError) {}

            override fun onFailure(response: FailureResponse<FeedbackConfigResponse>): Boolean = false

            override fun onSuccess(response: FeedbackConfigResponse) {
                // This request only sets the title text; the QR code comes from the separate
                // stashInfo call below, which does not wait on it.
                binding.titleText.text = response.contactInfo.tvDesc
            }
        }))

        // Enter the loading state and remove any retry listener left from an earlier attempt, so
        // taps cannot start a second load while this one is pending.
        binding.contentGroup.visibility = View.VISIBLE
        binding.footerGroup.visibility = View.GONE
        binding.feedbackLayout.setOnClickListener(null)
        binding.feedbackLayout.isClickable = false
        lifecycleScope.launchIO {
            FeedbackHelper.feedbackClient.value.stashInfo(
                StashInfoReq(
                    args = HashMap<String, Any>().apply {
                        // Entries whose value is null are left out of args.
                        FeedbackHelper.getDeviceInfo().forEach { (key, value) -> if (value != null) put(key, value) }
                    },
                    extraInfo = listOf("fbNew_os" to "android")
                ),
                { _, failed ->
                    if (failed.isNotEmpty()) {
                        // Only logs, and only when the failed collection is non-empty; this
                        // callback changes no views.
                        FeedbackLogger.logError("FEEDBACK", "[Feedback] 反馈配置请求失败: $failed")
                    }
                },
                { displayQrCode(it.optString("qr_code_url")) },
                {
                    // Third callback: show the retry footer and let a click on feedbackLayout
                    // restart the whole sequence through loadQrCode.
                    binding.contentGroup.visibility = View.GONE
                    binding.footerGroup.visibility = View.VISIBLE
                    binding.feedbackLayout.setClickListener(true) {
                        loadQrCode()
                    }
                }
            )
        }
    }

    fun displayQrCode(url: String) {
        // lifecycleScope runs on the main dispatcher and is cancelled when the activity is
        // destroyed, so the result reaches the views only while the screen exists.
        lifecycleScope.launch {
            val qrCodeBitmap = QrCodeUtils.createQrCodeBitmap(this@QrCodeFeedbackActivity, url)
            // A null bitmap leads to the same retry state as the third stashInfo callback.
            if (qrCodeBitmap != null) {
                binding.contentGroup.visibility = View.GONE
                binding.footerGroup.visibility = View.GONE
                binding.iconImage.setImageBitmap(qrCodeBitmap)
            } else {
                FeedbackLogger.logError("FEEDBACK", "[Feedback] 生成反馈二维码失败")
                binding.contentGroup.visibility = View.GONE
                binding.footerGroup.visibility = View.VISIBLE
                binding.feedbackLayout.setClickListener(true) {
                    loadQrCode()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQrcodeFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { finish() }
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.root,
            ActivityInsetsListener(this, 26)
        )
        binding.bottomLayout.updatePadding(
            left = CarUtils.getScreenWidth(),
            right = CarUtils.getScreenDpi()
        )
        // Starts the first load once binding and the listeners are set up.
        loadQrCode()
    }

    companion object
}
