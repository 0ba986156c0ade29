/*
 * Sends a POST to ApiConfig.Url.codeUrl whose JSON body holds a mobile number and a code type.
 */
package com.netease.briritec.network.request

import com.android.volley.Request
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.utils.JsonHelper

/**
 * No jsonParams are passed; JsonHelper turns the map with the keys mobile and code_type into the
 * body.
 */
class SMSCodeRequest(mobile: String, codeType: Int, listener: BaseNetworkListener<SMSCodeResponse>) :
    BaseNetworkRequest<SMSCodeResponse>(
        Request.Method.POST, ApiConfig.Url.codeUrl, null,
        JsonHelper.toJsonWithType(mapOf("mobile" to mobile, "code_type" to codeType), Map::class.java), listener
    )
