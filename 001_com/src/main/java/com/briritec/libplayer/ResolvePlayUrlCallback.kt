/*
 * Handles the result of a quick play-URL resolution for a media file and always follows it with a
 * full resolution query through the view model. A non-empty URL is published at once and onSuccess
 * runs on the main thread before the full query starts with its last argument false. An empty URL
 * or an error skips publishing and starts the full query with its last argument true.
 */
package com.briritec.libplayer

import androidx.lifecycle.LifecycleCoroutineScope
import com.netease.briritec.log.Ln
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.ResolutionInfo
import com.netease.briritec.source.Source
import com.netease.briritec.utils.launchMain
import com.netease.libclouddisk.Consumer

class ResolvePlayUrlCallback(
    private val viewModel: PlayerViewModel,
    private val scope: LifecycleCoroutineScope,
    private val source: Source,
    private val mediaFile: MediaFile,
    private val itemKey: String?,
    private val onSuccess: () -> Unit,
    private val onFailed: (Int, String) -> Unit
) : Consumer<ResolutionInfo> {
    override fun onSuccess(responseObject: ResolutionInfo) {
        val resolution = responseObject.resolution
        val playUrl = responseObject.url
        val fileId = responseObject.id
        Ln.logWarning(
            "PlayerViewModel",
            "queryResolutionQuick onSuccess, $resolution, $playUrl, $fileId"
        )
        if (playUrl.isNotEmpty()) {
            // LiveData.setValue must run on the main thread, so this branch expects the callback
            // to arrive there.
            viewModel.resolutionLiveData.setValue(responseObject)
            scope.launchMain {
                onSuccess()
            }
            // The same onSuccess and onFailed are handed on, so the full query reports through the
            // callbacks already used above.
            viewModel.queryAllResolution(
                scope,
                source,
                mediaFile,
                itemKey,
                onSuccess,
                onFailed,
                false
            )
        } else {
            // An empty URL is handled like a failed quick query: the same call and flag as in
            // onError.
            viewModel.queryAllResolution(
                scope,
                source,
                mediaFile,
                itemKey,
                onSuccess,
                onFailed,
                true
            )
        }
    }

    override fun onError(code: Int, message: String) {
        Ln.logWarning(
            "PlayerViewModel",
            "queryResolutionQuick onFailure, $code, $message"
        )
        // The code and message from the quick query are only logged here. They are never passed to
        // onFailed.
        viewModel.queryAllResolution(
            scope,
            source,
            mediaFile,
            itemKey,
            onSuccess,
            onFailed,
            true
        )
    }
}
