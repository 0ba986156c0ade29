/*
 * Starts unregistering the account. invoke takes UserManager.loginSemaphore, stops media scraping,
 * then queues the unregister request. Its UnregisterListener releases the permit and reports the
 * outcome.
 */
package com.netease.briritec.base

import com.netease.briritec.api.ApiConfig
import com.netease.filmlytv.core.IMediaStore
import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.network.request.UnregisterRequest
import com.netease.briritec.network.request.addRequest

class UnregisterTask(private val callback: ((success: Boolean) -> Unit)?) {

    operator fun invoke() {
        UserManager.loginSemaphore.acquire()
        FeedbackLogger.logInfo("LOGIN", "start unregister")
        // This is skipped when no media store is set; the string labels why scraping stopped.
        IMediaStore.mediaStore?.stopScrape("UserUnregister")
        FeedbackLogger.logInfo("LOGIN", "send unregister request")
        addRequest(
            UnregisterRequest(
                3,
                ApiConfig.Url.unregisterUrl,
                null,
                null,
                UnregisterListener(callback)
            )
        )
    }

}
