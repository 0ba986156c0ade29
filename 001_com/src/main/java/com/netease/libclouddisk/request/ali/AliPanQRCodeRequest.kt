package com.netease.libclouddisk.request.ali

import com.android.volley.Request
import com.netease.libclouddisk.AliPanBaseRequest
import com.netease.libclouddisk.HttpListener
import com.netease.libclouddisk.OAuthConfig
import org.json.JSONArray
import org.json.JSONObject

//返回值 是一个二维码数据
internal class AliPanQRCodeRequest(
    config: OAuthConfig,
    scopes: List<String>,
    listener: HttpListener<AliPanQRCodeResponse>
) : AliPanBaseRequest<AliPanQRCodeResponse>(
    Request.Method.POST,
    "oauth/authorize/qrcode",
    JSONObject()
        .put("client_id", config.clientId)
        .put("client_secret", config.clientSecret)
        .put("scopes", JSONArray(scopes))
        .toString(),
    null,
    listener
)
