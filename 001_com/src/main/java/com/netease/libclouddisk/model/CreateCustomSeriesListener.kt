/*
 * Handles the reply to a request that creates a custom series album. A successful reply is logged
 * as JSON. Then it is passed, with the item, source, key and callback, to
 * createCustomAlbumOnSuccess, which runs on an IO coroutine in the lifecycle scope. Failure and
 * error replies call onResult(false) at once and store nothing.
 */
package com.netease.libclouddisk.model

import androidx.lifecycle.LifecycleCoroutineScope
import com.android.volley.VolleyError
import com.netease.briritec.activity.MainTabConfigurator
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.launchIO
import com.netease.libclouddisk.request.emby.EmbySeriesUploadResponse

private const val TAG = "EmbyDetailViewModel"

/**
 * Unlike the movie listener, success is reported inside createCustomAlbumOnSuccess, which receives
 * onResult.
 */
internal class CreateCustomSeriesListener(
    private val scope: LifecycleCoroutineScope,
    private val item: EmbyItem,
    private val source: BaseEmbySource,
    private val embyItemKey: String,
    private val onResult: (success: Boolean) -> Unit
) : BaseNetworkListener<EmbySeriesUploadResponse>() {
    override fun onSuccess(response: EmbySeriesUploadResponse) {
        val uploadResponse = response
        Ln.logError(
            TAG,
            "created custom series album: ${JsonHelper.toJson2(uploadResponse)}"
        )

        // The callback is handed on instead of being called here. So when, and on which thread,
        // success is reported is decided inside createCustomAlbumOnSuccess.
        scope.launchIO {
            createCustomAlbumOnSuccess(
                uploadResponse,
                item,
                source,
                embyItemKey,
                onResult
            )
        }

    }

    override fun onFailure(response: FailureResponse<EmbySeriesUploadResponse>): Boolean {
        Ln.logInfo(
            TAG,
            "create custom series failed: ${response.message}/${response.code}"
        )

        // The callback runs synchronously, on the thread that delivered the failure.
        onResult(false)
        return false
    }

    override fun onError(error: VolleyError) {
        MainTabConfigurator.logDebugAppended("create custom series failed: ", error.message.toString(), Ln, TAG)
        onResult(false)
    }
}
