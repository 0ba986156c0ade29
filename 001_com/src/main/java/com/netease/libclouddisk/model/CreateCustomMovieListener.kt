/*
 * Handles the reply to a request that creates a custom movie album. A successful reply is logged
 * as JSON, and then, on an IO coroutine in the given lifecycle scope, one CustomEmbyAlbum row is
 * upserted from the reply's movieId, the source, the key and the item. After that, onResult(true)
 * is called on the main thread. Failure and error replies skip the database and call
 * onResult(false) directly on the thread that delivered them.
 */
package com.netease.libclouddisk.model

import androidx.lifecycle.LifecycleCoroutineScope
import com.android.volley.VolleyError
import com.netease.briritec.activity.MainTabConfigurator
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.log.Ln
import com.netease.briritec.model.CustomEmbyAlbum
import com.netease.briritec.model.MediaType
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.withMain
import com.netease.libclouddisk.request.emby.EmbyMovieUploadResponse

private const val TAG = "EmbyDetailViewModel"

internal class CreateCustomMovieListener(
    private val scope: LifecycleCoroutineScope,
    private val item: EmbyItem,
    private val source: BaseEmbySource,
    private val embyItemKey: String,
    private val onResult: (success: Boolean) -> Unit
) : BaseNetworkListener<EmbyMovieUploadResponse>() {
    override fun onSuccess(response: EmbyMovieUploadResponse) {
        val uploadResponse = response

        Ln.logError(
            TAG,
            "created custom movie album: ${JsonHelper.toJson2(uploadResponse)}"
        )

        // Success is reported only after upsertAll returns, so a caller that reloads albums in
        // onResult sees the new row.
        scope.launchIO {
            val dao = AppDatabase.getInstance().getCustomEmbyAlbumDao()

            dao.upsertAll(
                listOf(
                    CustomEmbyAlbum(
                        mediaType = MediaType.MOVIE,
                        movieId = uploadResponse.movieId,
                        seriesId = "",
                        seasonId = "",
                        seasonIndex = 0,
                        sourceType = source.sourceType,
                        sourceUserId = source.userName,
                        embyItemKey = embyItemKey,
                        embyItemJson = JsonHelper.toJson2(item),
                        response = JsonHelper.toJson2(uploadResponse)
                    ).also {
                        // The live item object is also attached to the row, in addition to its
                        // serialized copy in embyItemJson.
                        it.embyItem = item
                    }
                )
            )

            withMain {
                onResult(true)
            }
        }
    }

    override fun onFailure(response: FailureResponse<EmbyMovieUploadResponse>): Boolean {
        Ln.logInfo(
            TAG,
            "create custom movie failed: ${response.message}/${response.code}"
        )

        // The callback runs right away on this path, with no coroutine or thread switch.
        onResult(false)

        return false
    }

    override fun onError(error: VolleyError) {
        MainTabConfigurator.logDebugAppended("create custom series failed: ", error.message.toString(), Ln, TAG)
        onResult(false)
    }
}
