package com.netease.briritec.feedback

import android.os.SystemClock
import com.android.volley.VolleyError
import com.velrezo.feedback.TokenGenerator
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.GetFeedbackAuthorizationRequest
import com.netease.briritec.network.request.GetFeedbackAuthorizationResponse
import com.ps.framework.network.RequestManager
import com.ps.framework.utils.ValidateUtils
import com.ps.framework.utils.getAppContext
import kotlinx.coroutines.CompletableDeferred

/**
 * Supplies tokens to FeedbackClient and caches them in FeedbackHelper.
 */
object FeedbackTokenGenerator : TokenGenerator {
    /**
     * A cached token is reused only while the current epoch second is before tokenExpireTime and
     * the token is valid. Otherwise a new one is requested and the caller suspends until the
     * request ends.
     */
    override suspend fun getToken(): String {
        // Reuse the cached token while it has not expired
        return if (System.currentTimeMillis() / 1000 < FeedbackHelper.tokenExpireTime
            && ValidateUtils.isNotEmpty(FeedbackHelper.token)
        ) {
            return FeedbackHelper.token
        } else {
            val deferredToken = CompletableDeferred<String>()

            val requestManager = RequestManager.getInstance(getAppContext())
            GetFeedbackAuthorizationRequest(
                0,
                ApiConfig.Url.feedbackTokenUrl,
                null,
                null,
                object : BaseNetworkListener<GetFeedbackAuthorizationResponse>() {
                    override fun onSuccess(response: GetFeedbackAuthorizationResponse) {
                        // getToken compares this with epoch seconds, so it is an absolute expiry
                        // in seconds, not a duration.
                        FeedbackHelper.tokenExpireTime = response.expire
                        SystemClock.elapsedRealtime()
                        FeedbackHelper.token = response.fbAuthorization
                        deferredToken.complete(FeedbackHelper.token)
                    }

                    // The cache is cleared and an empty token is returned instead of throwing, so
                    // the next call requests again.
                    override fun onError(error: VolleyError) {
                        FeedbackHelper.token = ""
                        FeedbackHelper.tokenExpireTime = 0
                        deferredToken.complete("")
                    }

                    override fun onFailure(response: FailureResponse<GetFeedbackAuthorizationResponse>): Boolean {
                        FeedbackHelper.token = ""
                        FeedbackHelper.tokenExpireTime = 0
                        deferredToken.complete("")
                        return false
                    }
                }
            ).let {
                requestManager.addRequest(it)
            }

            // Suspends until one of the listener callbacks completes the deferred.
            deferredToken.await()
        }
    }
}
