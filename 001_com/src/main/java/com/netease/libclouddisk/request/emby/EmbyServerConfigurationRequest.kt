/*
 * Issues a GET for the Emby server's /System/Info path, built from port, scheme, host and optional
 * base path. Username and password go to EmbyRequest, and the reply is parsed as
 * EmbyServerConfigurationResponse.
 */
package com.netease.libclouddisk.request.emby

import com.android.volley.Request

class EmbyServerConfigurationRequest(
    scheme: String,
    host: String,
    isSecure: Boolean,
    port: Int,
    baseUrl: String?,
    username: String,
    password: String,
    listener: EmbyRequestListener<EmbyServerConfigurationResponse>
) : EmbyRequest<EmbyServerConfigurationResponse>(
    Request.Method.GET,
    EmbyUtils.buildUrl(port, scheme, host, "/System/Info", baseUrl, true),
    username,
    password,
    null,
    null,
    isSecure,
    true,
    listener
)
