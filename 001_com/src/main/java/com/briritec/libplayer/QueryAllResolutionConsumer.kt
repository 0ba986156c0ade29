/*
 * Receives the outcome of a query for all resolutions of a media file and feeds it into the
 * player's view model. Both outcomes are logged. The callbacks run through the lifecycle scope
 * only when notifyOnResult is true, so a silent query still updates the resolution LiveData
 * without telling the caller anything.
 */
package com.briritec.libplayer

import androidx.lifecycle.LifecycleCoroutineScope
import com.netease.briritec.log.Ln
import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.ResolutionPlayResult
import com.netease.briritec.utils.launchMain
import com.netease.libclouddisk.Consumer

internal class QueryAllResolutionConsumer(
    private val notifyOnResult: Boolean,
    private val mediaFile: MediaFile,
    private val viewModel: PlayerViewModel,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val successCallback: () -> Unit,
    private val failureCallback: (Int, String) -> Unit
) : Consumer<ResolutionPlayResult> {
    override fun onError(code: Int, message: String) {
        Ln.logWarning(
            "PlayerViewModel",
            sequence<Any?> {
                yield("queryAllResolution onFailure, ")
                yield(code)
                yield(", ")
                yield(message)
            }.asIterable().joinToString(separator = "")
        )
        if (notifyOnResult) {
            lifecycleScope.launchMain {
                failureCallback(code, message)
            }
        }
    }

    override fun onSuccess(value: ResolutionPlayResult) {
        Ln.logWarning(
            "PlayerViewModel",
            sequence<Any?> {
                yield("queryAllResolution onSuccess, ")
                yield(notifyOnResult)
                yield(", ")
                yield(mediaFile.filePath())
            }.asIterable().joinToString(separator = "")
        )
        // The options and the selected result are posted even when notifyOnResult is false, and
        // postValue allows this to run off the main thread.
        viewModel.resolutionsLiveData.postValue(value.resolutionOptions)
        viewModel.resolutionLiveData.postValue(value.resolutionResult)
        if (notifyOnResult) {
            lifecycleScope.launchMain {
                // The query of all resolutions also fetches the file's external subtitles (resolvePlayUrl).
                viewModel.fetchSubtitlesAsync(false)
                // Subtitle fetching is started before the success callback, inside the same
                // launched block.
                successCallback()
            }
        }
    }
}
