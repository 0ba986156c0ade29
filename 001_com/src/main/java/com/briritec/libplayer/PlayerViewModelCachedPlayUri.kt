/*
 * Builds the local cache proxy URI for the current item, or returns null so the caller plays
 * without it. It needs the cache and the ok client to be enabled, plus a source type and a file id
 * from extractPlayInfo. It stores proxyUri and lastPlayUrl before the saved-resolution check, so
 * those fields stay set even when null is returned there.
 */
package com.briritec.libplayer

import android.net.Uri
import com.netease.briritec.ResolutionUtils
import com.netease.briritec.log.Ln
import org.videolan.libvlc.cache.CacheManager
import org.videolan.libvlc.url.UrlDomainStrategy

suspend fun PlayerViewModel.getCachedPlayUriAsync(): Uri? {
    if (!CacheManager.instance.isEnabled() || !playerParam.enableOkClient) {
        Ln.logWarning(
            "PlayerViewModel",
            "enabledCache:${CacheManager.instance.isEnabled()} enableOkClient:${playerParam.enableOkClient}"
        )
        return null
    }
    @Suppress("UNCHECKED_CAST") val cacheKey = (extractPlayInfo() ?: return null) as Pair<String?, String?>
    val sourceType = cacheKey.first
    val fileId = cacheKey.second
    if (sourceType.isNullOrEmpty() || fileId.isNullOrEmpty()) {
        Ln.logDebug("PlayerViewModel", "cache getProxyPlayUrl sourceType or fileId is empty")
        return null
    }
    val baseUrl = UrlDomainStrategy.CacheHttpStrategy.baseUrl
    proxyUri = Uri.parse(baseUrl).buildUpon()
        .appendQueryParameter("source", sourceType)
        .appendQueryParameter("fid", fileId)
        .build()
    // the cache's video id (its folder and index entry), as the Emby path uses its media source id
    lastPlayUrl = fileId
    // Saved resolutions are keyed by the watch record's collection id when it is non-empty, and by
    // the file id otherwise.
    val resIdentifyId = watchRecordLiveData.value?.collectionId?.takeIf { it.isNotEmpty() } ?: fileId
    val savedResolution = ResolutionUtils.getResolutionForQuickPlay(sourceType, resIdentifyId)
    // 保存了其他分辨率时不使用代理地址，否则直接播放代理地址
    if (savedResolution != null && savedResolution != "downloadUrl") {
        Ln.logDebug("PlayerViewModel", "cache getProxyPlayUrl: use saved resolution:$savedResolution")
        return null
    }
    return proxyUri
}
