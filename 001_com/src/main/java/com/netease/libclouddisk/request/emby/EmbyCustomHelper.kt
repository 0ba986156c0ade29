/*
 * Links media server items to custom albums through three paths. One converts an item into a
 * custom media record and then adds it to an album. Another queues album refreshes on a shared
 * queue drained by a single background poller, skipping album ids already queued or still within a
 * cooldown read from lastUpdateTimes. The last maps a cover back to its source and item, re-runs
 * the converter, and deletes the cover from its album when conversion reports error -1. Network
 * callbacks are turned into suspending results with suspendCoroutine, and each path hands its
 * outcome to a callback.
 */
package com.netease.libclouddisk.request.emby

import com.android.volley.Request
import com.android.volley.VolleyError
import com.netease.briritec.EmbyRequestManager
import com.netease.briritec.event.AlbumContentChangedEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.model.CustomEmbyAlbum
import com.netease.briritec.model.cover.BaseCover
import com.netease.briritec.model.cover.MovieCover
import com.netease.briritec.model.cover.SeriesCover
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.CustomizeUploadData
import com.netease.briritec.network.request.DeleteCustomizedMediaRequest
import com.netease.briritec.network.request.DeleteCustomizedMediaResponse
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.source.SourceManager
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.withMain
import com.netease.libclouddisk.model.ItemDetailCallback
import com.ps.framework.network.RequestManager
import com.ps.framework.utils.getAppContext
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

object EmbyCustomHelper {

    internal val logTag = "EmbyCustom"
    private var enabled = true

    fun convertAndAddToAlbum(
        scope: CoroutineScope,
        pFunRequest: (Request<*>) -> Unit,
        embyItem: EmbyItem,
        source: BaseEmbySource,
        albumId: String,
        albumType: String,
        onResult: (CustomEmbyAlbum?) -> Unit
    ) {
        // A null converted value ends at once with onResult(null) on the converter's callback
        // thread. Otherwise addToAlbum runs via launchIO in the caller's scope and reports back
        // through withMain.
        EmbyCustomMediaConverter(embyItem, source, 2, scope, pFunRequest, 2131034118).convert { result ->
            val customMedia = result.converted
            if (customMedia == null) {
                onResult(null)
                return@convert
            }
            scope.launchIO {
                addToAlbum(pFunRequest, embyItem, customMedia, albumId, albumType, onResult)
            }
        }
    }

    /**
     * While this job is active, a poller is draining updateQueue, so new enqueues only add their
     * item.
     */
    internal var updateJob: Job? = null
    /**
     * This is the per-album cooldown between updates, in seconds.
     */
    private val cd = 300 // in seconds
    private val updateQueue = LinkedBlockingQueue<EmbyCustomAlbumUpdater>()
    /**
     * Holds epoch milliseconds per album id. A missing key reads as 0, so an album with no
     * recorded update is always past the cooldown.
     */
    internal val lastUpdateTimes = hashMapOf<String, Long>()
    /**
     * This is how many seconds the poller waits on an empty queue before its final locked check.
     */
    private val retryDelay = 1L
    fun enqueueAlbumUpdate(albumId: String, albumType: String, name: String, type: Int) {
        val item = EmbyCustomAlbumUpdater(albumId, type, albumType, name)
        // Holding the queue lock makes the duplicate check, cooldown check, add and poller start a
        // single step. The same lock guards the poller's final poll, so an item added while the
        // poller is exiting is either taken by it or starts a new poller.
        synchronized(updateQueue) {
            // Duplicates are matched by album id alone and are dropped, not merged, so a queued
            // entry keeps its original name and type.
            if (updateQueue.any { it.albumId == albumId }) {
                Ln.logError(logTag, "$name is in updating queue, ignore.")
                return
            }
            val now = System.currentTimeMillis()
            // Example: if the last update was 120500 ms ago, integer division gives 120, so
            // remaining = 300 - 120 = 180 and the request is skipped with "180s".
            val remaining = cd - (now - (lastUpdateTimes[item.albumId] ?: 0L)) / 1000
            if (remaining > 0) {
                Ln.logError(logTag, "$name update CD ${remaining}s, skip.")
                return
            }
            Ln.logError(logTag, "add album $name into update queue.")
            updateQueue.add(item)
            // Only one poller runs at a time, so albums are updated one after another in queue
            // order.
            if (updateJob?.isActive == true) {
                return
            }
            // The poller runs in GlobalScope, so it outlives the caller's scope and stops only
            // when the queue stays empty.
            updateJob = GlobalScope.launch {
                Ln.logError(logTag, "update poller >>>")
                while (true) {
                    try {
                        // This waits up to retryDelay seconds for the next item before trying the
                        // locked fallback.
                        val nextItem = updateQueue.poll(retryDelay, TimeUnit.SECONDS)
                            ?: synchronized(updateQueue) {
                                // Clearing updateJob inside the lock, only when the queue is truly
                                // empty, lets the next enqueue see no active poller and launch a
                                // fresh one.
                                updateQueue.poll().also { if (it == null) updateJob = null }
                            }
                            ?: break
                        nextItem.update()
                    } catch (e: Throwable) {
                        // a failing album must not stop the poller, go on with the next one
                    }
                }
                Ln.logError(logTag, "update poller <<<")
            }
        }
    }

    /**
     * Every early failure resumes with ConvertResult(-2, false, null). onResult, if given,
     * receives whichever result resumed the coroutine, through withMain.
     */
    fun updateByEmbyCover(
        cover: BaseCover,
        type: Int,
        albumId: String?,
        albumType: String?,
        albumName: String?,
        onResult: ((EmbyCustomMediaConverter.ConvertResult) -> Unit)? = null
    ) {
        GlobalScope.launch {
            // Each branch below must resume exactly once, because resuming twice throws and never
            // resuming leaves this coroutine suspended forever.
            val result = suspendCoroutine<EmbyCustomMediaConverter.ConvertResult> { routine ->
                val credentialsId = cover.credentialsId
                if (credentialsId == null) {
                    Ln.logError(logTag, "updateEmbyCover: ${cover.title} failed: sourceId not found")
                    routine.resume(EmbyCustomMediaConverter.ConvertResult(-2, false, null))
                    return@suspendCoroutine
                }
                // Only source numbers 1, 2 and 5 map to a source type, and any other value fails
                // here.
                val sourceType = when (cover.source) {
                    1 -> "emby"
                    2 -> "jellyfin"
                    5 -> "zspace"
                    else -> null
                }
                if (sourceType == null) {
                    Ln.logError(logTag, "updateEmbyCover: ${cover.title} failed: sourceType not found")
                    routine.resume(EmbyCustomMediaConverter.ConvertResult(-2, false, null))
                    return@suspendCoroutine
                }
                val source = SourceManager.findSourceByTypeAndUser(sourceType, credentialsId) as? BaseEmbySource
                if (source == null) {
                    Ln.logError(logTag, "updateEmbyCover: ${cover.title} failed: source not found")
                    routine.resume(EmbyCustomMediaConverter.ConvertResult(-2, false, null))
                    return@suspendCoroutine
                }
                // A nested launch is needed because requestEmbyItem suspends, and the
                // suspendCoroutine block itself is not a suspending context.
                GlobalScope.launch {
                    // requestEmbyItem repeats the credential and source lookup on its own, then
                    // fetches the item detail over the network.
                    val embyItem = requestEmbyItem(cover).getOrNull()
                    if (embyItem == null) {
                        Ln.logError(
                            logTag,
                            "updateEmbyCover: failed to get embyItem from cover(${cover.title})"
                        )
                        routine.resume(EmbyCustomMediaConverter.ConvertResult(-2, false, null))
                        return@launch
                    }

                    val convertResult = EmbyCustomMediaConverter(
                        embyItem,
                        source,
                        null,
                        GlobalScope,
                        RequestManager.getInstance(getAppContext())::addRequest,
                        type
                    ).doConvert(false)
                    // Any error other than -1 is returned as is, and only -1 goes on to the album
                    // removal below.
                    if (convertResult.error != -1) {
                        routine.resume(convertResult)
                        return@launch
                    }

                    // Without both album id and type nothing can be deleted, but the conversion
                    // result is still returned.
                    if (albumId == null || albumType == null) {
                        Ln.logError(
                            logTag, "remove unexist ${embyItem.name} from $albumName " +
                                    "failed, unknown album $albumId/$albumType"
                        )
                        routine.resume(convertResult)
                        return@launch
                    }

                    val removed: DeleteCustomizedMediaResponse?
                    if (cover is MovieCover) {
                        Ln.logError(logTag, "remove unexist movie ${embyItem.name} from $albumName")
                        removed = removeMediaFromAlbum(
                            albumId,
                            albumType,
                            listOf(CustomizeUploadData(cover.id, 2, cover.tmdbId))
                        )
                    } else if (cover is SeriesCover) {
                        Ln.logError(logTag, "remove unexist series ${embyItem.name} from $albumName")
                        removed = removeMediaFromAlbum(
                            albumId,
                            albumType,
                            listOf(CustomizeUploadData(cover.id, 3, cover.tmdbId))
                        )
                    } else {
                        Ln.logInfo(
                            logTag, "failed to remove ${cover.title} from album($albumName):" +
                                    " unknow coverType ${cover.type}"
                        )
                        routine.resume(convertResult)
                        return@launch
                    }
                    // The change event is posted only when the delete request succeeded, while the
                    // conversion result is returned either way.
                    if (removed != null) {
                        EventBus.getDefault().post(AlbumContentChangedEvent(albumId, albumType))
                    }
                    routine.resume(convertResult)
                }
            }
            withMain {
                onResult?.invoke(result)
            }
        }
    }

    /**
     * Suspends until the delete request answers. It returns the response on success, and null on a
     * transport error or a failure response.
     */
    suspend fun removeMediaFromAlbum(
        albumId: String,
        albumType: String,
        medias: List<CustomizeUploadData>
    ): DeleteCustomizedMediaResponse? = suspendCoroutine { callback ->
        RequestManager.getInstance(getAppContext()).addRequest(
            DeleteCustomizedMediaRequest(
                albumId, albumType, medias,
                object : BaseNetworkListener<DeleteCustomizedMediaResponse>() {
                    override fun onError(error: VolleyError) {
                        callback.resume(null)
                    }

                    override fun onFailure(response: FailureResponse<DeleteCustomizedMediaResponse>): Boolean {
                        callback.resume(null)
                        return false
                    }

                    override fun onSuccess(response: DeleteCustomizedMediaResponse) {
                        callback.resume(response)
                    }
                }
            ))
    }

    /**
     * Each missing piece, whether credentials, a known source number, a registered source or an
     * item id, fails at once without any network request.
     */
    suspend fun requestEmbyItem(cover: BaseCover): Result<EmbyItem> = suspendCoroutine {
        val source = cover.credentialsId
            ?: return@suspendCoroutine it.resume(Result.failure(Throwable("")))
        val sourceType = when (cover.source) {
            1 -> "emby"
            2 -> "jellyfin"
            5 -> "zspace"
            else -> null
        } ?: return@suspendCoroutine it.resume(Result.failure(Throwable("")))

        val embySource = SourceManager.findSourceByTypeAndUser(sourceType, source)
                as? BaseEmbySource ?: return@suspendCoroutine it.resume(Result.failure(Throwable("")))

        val itemId = cover.itemId ?: return@suspendCoroutine it.resume(Result.failure(Throwable("")))

        EmbyRequestManager.addRequest(
            EmbyItemDetailRequest(
                embySource, itemId,
                listener = object : EmbyRequestListener<EmbyItemDetailResponse>() {
                    override fun onError(error: VolleyError) {
                        it.resume(Result.failure(error))
                    }

                    override fun onSuccess(response: EmbyItemDetailResponse) {
                        // The raw detail response is attached to the converted item, so callers
                        // keep fields beyond those that toEmbyItem maps.
                        it.resume(Result.success(response.toEmbyItem().apply {
                            detail = response
                        }))
                    }
                }
            ))
    }

}
