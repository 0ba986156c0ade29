/*
 * Declares a network request whose response type is EmbyCustomAlbumUpgradeResponse. Every argument
 * is passed to BaseNetworkRequest unchanged, except that a null url becomes an empty string.
 */
package com.netease.libclouddisk.request.emby

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class EmbyCustomAlbumUpgradeRequest : BaseNetworkRequest<EmbyCustomAlbumUpgradeResponse> {

    constructor(
        method: Int,
        url: String?,
        params: Array<Param>?,
        header: String?,
        listener: BaseNetworkListener<EmbyCustomAlbumUpgradeResponse>?
    ) : super(
        method,
        url.orEmpty(),
        params,
        header,
        listener
    )
}
