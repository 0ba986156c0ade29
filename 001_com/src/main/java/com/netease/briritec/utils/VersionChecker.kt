/*
 * Fetches the latest version info, decides whether the upgrade dialog may appear, and opens the
 * upgrade screen. requestVersion issues a GET and hands the parsed VersionResponse, or null on an
 * error or failure, to its callback. checkDisplay weighs a response against a stored display
 * record and a preference flag before running the display callback through withMain.
 * openUpgradePage passes a response on to AppUpgradeActivity.
 */
package com.netease.briritec.utils

import android.content.Context
import android.content.Intent
import com.android.volley.Request
import com.android.volley.VolleyError
import com.netease.briritec.activity.AppUpgradeActivity
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.VersionRequest
import com.netease.briritec.network.request.VersionResponse
import com.netease.briritec.network.request.addRequest
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object VersionChecker {
    @JvmStatic
    fun checkDisplay(response: VersionResponse, displayVersionUpgrade: () -> Unit) {
        GlobalScope.launch {
            // The branches below are checked in order, and any one of them clears the limit. For
            // example, a record from an earlier day with times 1 clears it at once. A record from
            // today falls through to the channel-cleaning, forced-upgrade and ignore_upgrade_limit
            // checks.
            var shouldLimitDisplay = false
            val record = SharedPref.getDisplayRecord(response)
            if (!TimeUtils.isSameDay(record.lastUpdatedTime) && record.times < 2) {//不是同一天，可显示
                shouldLimitDisplay = false
            } else if (response.channelCleaning && response.shouldUpgrade()) {
                shouldLimitDisplay = false
            } else if (response.shouldForceUpgrade()) {
                shouldLimitDisplay = false
            } else if (SharedPref.pref
                    .getBoolean("ignore_upgrade_limit", false)
            ) {
                shouldLimitDisplay = false
            } else {
                shouldLimitDisplay = true
            }

            // Even with no limit, the dialog appears only if the response calls for an upgrade or
            // a forced upgrade.
            if (!shouldLimitDisplay) {//显示限制无或无需显示 提示弹窗
                if (response.shouldUpgrade() || response.channelCleaning && response.shouldUpgrade() || response.shouldForceUpgrade()) {
                    FeedbackLogger.logInfo("UPGRADE", "显示更新对话框 ")
                    // The coroutine runs on GlobalScope's default dispatcher, so the UI callback
                    // is wrapped in withMain.
                    withMain {
                        displayVersionUpgrade.invoke()
                    }
                }
            }
        }
    }

    @JvmStatic
    fun requestVersion(callback: ((VersionResponse?) -> Unit)) {
        // TV builds query a separate version channel
        val url = if (APPBuildConfig.systemType == "Android TV") {
            ApiConfig.Url.baseUrl()
            "https://api.app.example/a/v1/version/" + "androidtv"
        } else {
            ApiConfig.Url.baseUrl()
            "https://api.app.example/a/v1/version/" + "android"
        }
        // The callback runs with the response on success, and with null on a network error or a
        // failure response.
        addRequest(
            VersionRequest(
                Request.Method.GET,
                url,
                null,
                null,
                object : BaseNetworkListener<VersionResponse>() {
                    override fun onSuccess(response: VersionResponse) {
                        val versionResponse = response as VersionResponse
                        callback.invoke(versionResponse)
                    }

                    override fun onError(error: VolleyError) {
                        callback.invoke(null)
                        error.printStackTrace()
                    }

                    override fun onFailure(response: FailureResponse<VersionResponse>): Boolean {
                        callback.invoke(null)
                        return false
                    }
                })
        )
    }

    @JvmStatic
    fun openUpgradePage(context: Context, versionResponse: VersionResponse) {
        val intent = Intent(context, AppUpgradeActivity::class.java)
        // The response travels as an intent extra under arg_version_response, so the activity must
        // read that same key.
        intent.putExtra("arg_version_response", versionResponse)
        context.startActivity(intent)
    }
}
