/*
 * Records the outcome of one request in a batch of auto-skip submissions and shows a single
 * summary toast once every request in the batch has answered. All listeners in a batch share the
 * same two Ref.IntRef counters, so each sees the others' results, and total is the batch size.
 * Whichever callback brings successes plus failures up to total is the one that shows the toast.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AutoSkipCommitResponse
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.ToastUtil
import kotlin.jvm.internal.Ref

class SubmitAutoSkipListener(
    private val successCount: Ref.IntRef,
    private val total: Int,
    private val failureCount: Ref.IntRef
) :
    BaseNetworkListener<AutoSkipCommitResponse>() {
    /**
     * A transport error counts as a failure; for example, with total 3 and 2 successes already
     * counted, this makes 2 + 1 = 3 and shows the error toast.
     */
    override fun onError(error: VolleyError) {
        failureCount.element++
        Ln.logInfo(
            "PlayerActivity",
            "AutoSkipCommitRequest batch onError ($failureCount/$total), ${error.stackTraceToString()}"
        )
        if (successCount.element + failureCount.element == total) {
            ToastUtil.show(ContextUtils.getString2(R.string.auto_skip_post_error))
        }
    }

    override fun onFailure(response: FailureResponse<AutoSkipCommitResponse>): Boolean {
        failureCount.element++
        Ln.logInfo(
            "PlayerActivity",
            "AutoSkipCommitRequest batch onFailure ${response.code}, ${response.message} ($failureCount/$total)"
        )
        if (successCount.element + failureCount.element == total) {
            ToastUtil.show(ContextUtils.getString2(R.string.auto_skip_post_error))
        }
        return false
    }

    override fun onSuccess(response: AutoSkipCommitResponse) {
        successCount.element++
        Ln.logWarning(
            "PlayerActivity",
            "AutoSkipCommitRequest batch onSuccess ($successCount/$total)"
        )
        if (successCount.element + failureCount.element == total) {
            // The success toast needs every request in the batch to succeed; for example, 2
            // successes and 1 failure out of 3 ends in the error toast.
            if (failureCount.element == 0) {
                ToastUtil.show(ContextUtils.getString2(R.string.auto_skip_post_success))
            } else {
                ToastUtil.show(ContextUtils.getString2(R.string.auto_skip_post_error))
            }
        }
    }
}
