/*
 * Tallies one response in a batch of Emby auto-skip submissions and shows one summary toast when
 * the batch is complete. Every listener in a batch shares the same two Ref.IntRef counters, and
 * total is the number of requests sent. The callback whose increment makes successes plus failures
 * equal total is the one that shows the toast.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AutoSkipUserEmbyCommitResponse
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.ToastUtil
import kotlin.jvm.internal.Ref

class SubmitEmbyAutoSkipListener(
    private val successCount: Ref.IntRef,
    private val total: Int,
    private val failureCount: Ref.IntRef,
) :
    BaseNetworkListener<AutoSkipUserEmbyCommitResponse>() {
    override fun onError(error: VolleyError) {
        failureCount.element++
        Ln.logInfo(
            "PlayerActivity",
            "AutoSkipUserEmbyCommitRequest batch onError ($failureCount/$total), ${error.stackTraceToString()}"
        )
        if (successCount.element + failureCount.element == total) {
            ToastUtil.show(ContextUtils.getString2(R.string.auto_skip_post_error))
        }
    }

    /**
     * A failure response counts the same as a transport error; the toast shows only if this is the
     * last outstanding response, for example 1 success plus this failure with total 2.
     */
    override fun onFailure(response: FailureResponse<AutoSkipUserEmbyCommitResponse>): Boolean {
        failureCount.element++
        Ln.logInfo(
            "PlayerActivity",
            "AutoSkipUserEmbyCommitRequest batch onFailure ${response.code}, ${response.message} ($failureCount/$total)"
        )
        if (successCount.element + failureCount.element == total) {
            ToastUtil.show(ContextUtils.getString2(R.string.auto_skip_post_error))
        }
        return false
    }

    override fun onSuccess(response: AutoSkipUserEmbyCommitResponse) {
        successCount.element++
        Ln.logWarning(
            "PlayerActivity",
            "AutoSkipUserEmbyCommitRequest batch onSuccess ($successCount/$total)"
        )
        if (successCount.element + failureCount.element == total) {
            // Only a batch where every request succeeded gets the success toast; a batch of 4 with
            // 3 successes and 1 failure ends here with the error toast.
            if (failureCount.element == 0) {
                ToastUtil.show(ContextUtils.getString2(R.string.auto_skip_post_success))
            } else {
                ToastUtil.show(ContextUtils.getString2(R.string.auto_skip_post_error))
            }
        }
    }
}
