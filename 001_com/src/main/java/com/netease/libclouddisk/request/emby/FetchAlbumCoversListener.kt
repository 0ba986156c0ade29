/*
 * Bridges the album-page request's callbacks to the coroutine suspended in
 * EmbyCustomAlbumUpdater.update. Success resumes it with the page, while an error or a failure
 * resumes it with null, which ends the update.
 */
package com.netease.libclouddisk.request.emby

import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AlbumsListWithTypeResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * updater is read only for its albumName in log lines.
 */
class FetchAlbumCoversListener(val updater: EmbyCustomAlbumUpdater, val continuation: Continuation<AlbumsListWithTypeResponse?>) :
    BaseNetworkListener<AlbumsListWithTypeResponse>() {

    override fun onSuccess(response: AlbumsListWithTypeResponse) {
        Ln.logError(EmbyCustomAlbumUpdater.TAG, "fetch covers done: ${updater.albumName}")
        continuation.resume(response)
    }

    /**
     * A Continuation may be resumed only once, so each request must end in exactly one of these
     * three callbacks.
     */
    override fun onError(error: VolleyError) {
        Ln.logError(EmbyCustomAlbumUpdater.TAG, "fetch covers error: ${updater.albumName}")
        continuation.resume(null)
    }

    override fun onFailure(response: FailureResponse<AlbumsListWithTypeResponse>): Boolean {
        Ln.logError(EmbyCustomAlbumUpdater.TAG, "fetch covers failed ${updater.albumName}")
        continuation.resume(null)
        return true
    }
}
