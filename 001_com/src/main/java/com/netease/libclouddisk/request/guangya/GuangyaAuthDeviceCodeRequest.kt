/*
 * Builds the request that starts the guangya device-code sign-in, as a GuangyaBaseNetworkRequest
 * whose parsed result is a GuangyaAuthDeviceCodeResponse. The two-argument constructor fills the
 * service address, the client id and secret from AuthConfigFactory's guangya config, the device id
 * and a JSON object holding client_id. createConfig is called anew for each of those values.
 */
package com.netease.libclouddisk.request.guangya

import com.android.volley.Request
import com.netease.briritec.source.SourceType
import com.netease.briritec.utils.DeviceUtils
import com.netease.libclouddisk.AuthConfigFactory
import org.json.JSONObject
import com.netease.libclouddisk.HttpListener
import com.ps.framework.network.Param

/**
 * Listeners of this request receive a GuangyaAuthDeviceCodeResponse.
 */
internal class GuangyaAuthDeviceCodeRequest : GuangyaBaseNetworkRequest<GuangyaAuthDeviceCodeResponse>
{
    /**
     * Passes GET and null for every other argument, leaving their meaning to
     * GuangyaBaseNetworkRequest.
     */
    constructor() : super(Request.Method.GET, null, null, null, null, null, null, null, null)

    /**
     * Forwards all nine arguments to the base class unchanged, for callers that supply every value
     * themselves.
     */
    constructor(
        method: Int,
        baseUrl: String?,
        path: String?,
        query: String?,
        body: String?,
        contentType: String?,
        params: Array<Param>?,
        tag: String?,
        listener: HttpListener<GuangyaAuthDeviceCodeResponse>?
    ) : super(method, baseUrl, path, query, body, contentType, params, tag, listener)

    /**
     * Asks the account service for a device code and the link where the user approves it.
     */
    constructor(method: Int, listener: HttpListener<GuangyaAuthDeviceCodeResponse>?) : super(
        method,
        "https://openapi-account.guangyapan.com/v1/auth/device/code",
        null,
        AuthConfigFactory.createConfig(SourceType.guangya).clientId,
        DeviceUtils.getDeviceId(),
        AuthConfigFactory.createConfig(SourceType.guangya).clientSecret,
        null,
        JSONObject().put("client_id", AuthConfigFactory.createConfig(SourceType.guangya).clientId).toString(),
        listener
    )
}
