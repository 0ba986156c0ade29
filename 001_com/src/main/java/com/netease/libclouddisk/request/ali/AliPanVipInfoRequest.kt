/*
 * Issues a POST to business/v1.0/user/getVipInfo with an access token and delivers the parsed
 * AliPanVipInfoResponse to the listener.
 */
package com.netease.libclouddisk.request.ali

import com.android.volley.Request
import com.netease.libclouddisk.AliPanBaseRequest
import com.netease.libclouddisk.HttpListener

class AliPanVipInfoRequest(accessToken: String, listener: HttpListener<AliPanVipInfoResponse>)
    : AliPanBaseRequest<AliPanVipInfoResponse>(Request.Method.POST, "business/v1.0/user/getVipInfo", null, accessToken, listener)
