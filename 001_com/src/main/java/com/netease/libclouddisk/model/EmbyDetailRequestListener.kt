/*
 * Handles the outcome of an item-detail request for one itemId. A success is stored in the view
 * model's detailCache under that id and then passed to successCallback. A VolleyError is logged
 * and turned into a message for errorCallback, with FnOS sources using their own formatter.
 */
package com.netease.libclouddisk.model

import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbySource
import com.netease.briritec.source.FnOSSource
import com.netease.briritec.source.JellyfinSource
import com.netease.briritec.source.ZSpaceSource
import com.netease.libclouddisk.request.emby.EmbyItemDetailResponse
import com.netease.libclouddisk.request.emby.EmbyRequestListener
import com.netease.libclouddisk.request.emby.EmbyUtils

class EmbyDetailRequestListener(
    private val viewModel: EmbyDetailViewModel,
    private val itemId: String,
    private val successCallback: (EmbyItemDetailResponse) -> Unit,
    private val source: BaseEmbySource,
    private val errorCallback: (errorMessage: String) -> Unit
) : EmbyRequestListener<EmbyItemDetailResponse>() {
    override fun onSuccess(response: EmbyItemDetailResponse) {
        Ln.logError("EmbyDetailViewModel", "received EmbyItemDetailResponse: ${response}")
        // This runs before successCallback, so a callback that reads detailCache for this id finds
        // the new response.
        viewModel.detailCache[itemId] = response
        successCallback(response)
    }

    override fun onError(error: VolleyError) {
        Ln.logInfo(
            "EmbyDetailViewModel",
            "failed to request itemDetail of $itemId: ${error.stackTraceToString()}"
        )
        // The when has no else branch, so any new source subtype needs its own case here.
        val errorMessage = when (source) {
            is EmbySource -> {
                EmbyUtils.getErrorMessage(error)
            }

            is JellyfinSource -> {
                EmbyUtils.getErrorMessage(error)
            }

            is FnOSSource -> {
                EmbyUtils.getFnOSErrorMessage(error)
            }

            is ZSpaceSource -> {
                EmbyUtils.getErrorMessage(error)
            }
        }

        errorCallback(errorMessage)
    }
}
