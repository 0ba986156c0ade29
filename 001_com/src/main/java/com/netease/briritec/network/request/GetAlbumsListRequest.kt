/*
 * Fixes method code 0 and the album-manage-list URL, with no params or body, and parses the reply
 * as GetAlbumsListResponse for the listener.
 */
package com.netease.briritec.network.request

import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest

class GetAlbumsListRequest constructor(
    listener: BaseNetworkListener<GetAlbumsListResponse>
) : BaseNetworkRequest<GetAlbumsListResponse>(
    0,
    ApiConfig.Url.ALBUM_MANAGE_LIST,
    null,
    null,
    listener
) {
}
