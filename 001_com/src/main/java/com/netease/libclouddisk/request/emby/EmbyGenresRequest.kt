/*
 * Issues the Emby genres call by forwarding every constructor argument unchanged to EmbyRequest,
 * typed so that the listener receives an EmbyGenresResponse.
 */
package com.netease.libclouddisk.request.emby

import com.ps.framework.network.Param

class EmbyGenresRequest(

    method: Int,

    url: String?,

    userId: String?,

    deviceId: String?,

    params: Array<Param>?,

    body: String?,

    isSecure: Boolean,

    verifyTlsCert: Boolean,

    listener: EmbyRequestListener<EmbyGenresResponse>?

) : EmbyRequest<EmbyGenresResponse>(
    method,
    url,
    userId,
    deviceId,
    params,
    body,
    isSecure,
    verifyTlsCert,
    listener
)
