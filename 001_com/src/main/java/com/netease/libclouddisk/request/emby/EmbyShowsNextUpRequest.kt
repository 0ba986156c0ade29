/*
 * Passes all nine constructor arguments, in the same order and unchanged, to EmbyRequest, typing
 * the parsed reply as EmbyShowsNextUpResponse.
 */
package com.netease.libclouddisk.request.emby

import com.ps.framework.network.Param

class EmbyShowsNextUpRequest(
    method: Int,
    scheme: String?,
    host: String?,
    port: String?,
    params: Array<Param>?,
    seriesId: String?,
    isSecure: Boolean,
    isShort: Boolean,
    listener: EmbyRequestListener<EmbyShowsNextUpResponse>?
) : EmbyRequest<EmbyShowsNextUpResponse>(
    method,
    scheme,
    host,
    port,
    params,
    seriesId,
    isSecure,
    isShort,
    listener
)
