/*
 * Issues a request with method 0, and no params or body, to ApiConfig.Url.feedbackConfigUrl. The
 * parsed FeedbackConfigResponse is delivered to the listener.
 */
package com.netease.briritec.network.request

import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest

class FeedbackConfigRequest(listener: BaseNetworkListener<FeedbackConfigResponse>) : BaseNetworkRequest<FeedbackConfigResponse>(
    0, ApiConfig.Url.feedbackConfigUrl, null, null, listener
)
