/*
 * Applies a multi-version series detail to a PlayerViewModel, either from the network response or,
 * after an error or failure, from a copy cached on disk. Success publishes the detail to
 * detailLiveData and rebuilds the series playlist at once. Both fallback paths read and parse the
 * cache file on IO, then publish the same two updates on the main thread. Every path ends by
 * running onFinish on the lifecycle scope.
 */
package com.briritec.libplayer

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.viewModelScope
import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.briritec.model.MultiVersionSeriesDetail
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.VideoDetailStorage
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.launchMain
import com.netease.briritec.utils.withMain
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlaylistUpdateListener(
    private val viewModel: PlayerViewModel,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val onFinish: () -> Unit
) : BaseNetworkListener<MultiVersionSeriesDetail>() {

    override fun onError(error: VolleyError) {
        Ln.logInfo("PlayerViewModel", "updatePlayList error: ${error.stackTraceToString()} try cache.")
        // Fall back to the locally cached series detail.
        viewModel.viewModelScope.launchIO {
            // The watch record and its tmdbId must both be non-null, or the !! throws inside the
            // coroutine; a tmdbId of 1399 reads the file multi_series_1399 in the detail
            // directory.
            val key = "multi_series_${viewModel.watchRecordLiveData.value!!.tmdbId!!}"
            val detail = withContext(Dispatchers.IO) {
                try {
                    JsonHelper.fromJson(
                        File(VideoDetailStorage.getDetailDir(), key).readText(),
                        MultiVersionSeriesDetail::class.java
                    )
                } catch (e: Exception) {
                    // A missing cache file is expected and yields null quietly; any other
                    // exception, such as a parse error, is printed and also yields null.
                    if (e !is FileNotFoundException) {
                        e.printStackTrace()
                    }
                    null
                }
            }
            // With no cached detail, the LiveData and playlist keep their current state.
            detail?.let {
                withMain {
                    viewModel.detailLiveData.value = it
                    viewModel.updateSeriesPlaylist(it)
                }
            }
            // Runs whether or not a cached detail was found.
            lifecycleScope.launchMain { onFinish() }
        }
    }

    override fun onFailure(response: FailureResponse<MultiVersionSeriesDetail>): Boolean {
        Ln.logInfo("PlayerViewModel", "updatePlayList failed: $response, try cache.")
        // Fall back to the locally cached series detail.
        viewModel.viewModelScope.launchIO {
            // Same cache lookup as in onError, with the same non-null requirement.
            val key = "multi_series_${viewModel.watchRecordLiveData.value!!.tmdbId!!}"
            val detail = withContext(Dispatchers.IO) {
                try {
                    JsonHelper.fromJson(
                        File(VideoDetailStorage.getDetailDir(), key).readText(),
                        MultiVersionSeriesDetail::class.java
                    )
                } catch (e: Exception) {
                    if (e !is FileNotFoundException) {
                        e.printStackTrace()
                    }
                    null
                }
            }
            detail?.let {
                withMain {
                    viewModel.detailLiveData.value = it
                    viewModel.updateSeriesPlaylist(it)
                }
            }
            lifecycleScope.launchMain { onFinish() }
        }
        return true
    }

    override fun onSuccess(response: MultiVersionSeriesDetail) {
        // Setting LiveData.value directly needs the main thread, whereas the fallback paths switch
        // with withMain.
        viewModel.detailLiveData.value = response
        viewModel.updateSeriesPlaylist(response)
        lifecycleScope.launchMain { onFinish() }
    }
}
