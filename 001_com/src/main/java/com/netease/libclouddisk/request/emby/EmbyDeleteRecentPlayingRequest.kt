package com.netease.libclouddisk.request.emby

import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbySource

/**
 * Hides the item from the user's resume list by sending a Hide flag. The user id in the path and
 * the header both come from source.accountId.
 */
class EmbyDeleteRecentPlayingRequest(
    source: BaseEmbySource,
    itemId: String,
    listener: EmbyRequestListener
) : EmbyRequest<EmbyDeleteRecentPlayingResponse>(
    method = 1,
    url = EmbyUtils.resolveUrl(
        source,
        "/Users/${source.accountId}/Items/$itemId/HideFromResume",
        needKey = true
    ),
    userId = source.accountId,
    deviceId = source.deviceId,
    null,
    body = "{\"Hide\": true}",
    shouldTrust = source.isSecure,
    isEmbyBrandSource = source is EmbySource,
    listener
)
