/*
 * Passes every constructor argument unchanged to M123PanCommonRequest and types the result as
 * M123PanDownloadInfoResponse, so the caller supplies method, URL, parameters, body, token and
 * flags.
 */
package com.netease.libclouddisk.request.m123

import com.netease.libclouddisk.HttpListener
import com.netease.libclouddisk.M123PanCommonRequest
import com.ps.framework.network.Param

class M123PanDownloadInfoRequest(method: Int, url: String?, params: Array<Param>?, body: String?,
    accessToken: String?, tokenType: String?, listener: HttpListener<M123PanDownloadInfoResponse>?, flags: Int) :
    M123PanCommonRequest<M123PanDownloadInfoResponse>(method, url, params, body, accessToken,
    tokenType, listener, flags)
