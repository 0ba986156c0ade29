/*
 * Turns one callback-based request for a library's latest items into a suspend call. It builds a
 * GET request for the user's "Items/Latest" path, scoped to the given library through its id as
 * ParentId. The listener resumes the coroutine with the list, after removing entries whose type is
 * "CollectionFolder", or with the Volley error. The request is handed to the refresher's
 * dataListener, and the caller stays suspended until one of the listener's callbacks fires.
 */
package com.netease.libclouddisk.request.emby

import com.android.volley.Request
import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.source.EmbySource
import com.ps.framework.network.Param
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal suspend fun LibraryEmbyAdapterRefresher.fetchLatestDataBlock(
    refreshId: Long,
    source: BaseEmbySource,
    item: EmbyItem
): MutableList<EmbyItem> = suspendCoroutine { cont ->
    Ln.logError(
        "LibraryEmbyAdapterRefresher", StringBuilder()
            .append("fetchEmbyLatestData($refreshId) ${source.sourceType}")
            .append(": item.id = ").append(item.id)
            .toString()
    )

    // A continuation from suspendCoroutine may be resumed only once, and a second resume throws
    // IllegalStateException. Whichever callback first flips this flag from false to true resumes,
    // and any later callback does nothing.
    val isCompleted = AtomicBoolean(false)
    val listener = object : EmbyRequestListener<List<EmbyItem>>() {
        override fun onError(error: VolleyError) {
            if (isCompleted.compareAndSet(false, true)) {
                cont.resumeWithException(error)
            }
        }

        override fun onSuccess(response: List<EmbyItem>) {

            // remove collection folders
            (response as MutableList<EmbyItem>).removeAll { it.type == "CollectionFolder" }

            // The collection folders are removed before this check, so the caller always receives
            // the filtered list.
            if (isCompleted.compareAndSet(false, true)) {
                cont.resume(response)
            }
        }
    }
    // Any collectionType other than "tvshows" or "movies" adds the IncludeItemTypes filter below.
    // For example, "music" or a null type gets "Movie,Series", while "movies" gets no type filter.
    val type = item.collectionType
    val url = "/Users/${source.getAccountId()}/Items/Latest"
    val request = EmbyLatestItemsRequest(
        Request.Method.GET,
        EmbyUtils.resolveUrl(source, url, true),
        source.getAccountId(),
        source.deviceId,
        arrayListOf(
            Param("ParentId", item.id),
            Param("Fields", "CommunityRating,PremiereDate,ProductionYear,ChildCount,CanDownload"),
            Param("Limit", 15)
        ).apply {
            // libraries that are neither tv shows nor movies: only movies and series
            if (type != "tvshows" && type != "movies") {
                add(Param("IncludeItemTypes", "Movie,Series"))
            }
        }.toTypedArray(),
        null,
        source.verifyTlsCert,
        source is EmbySource,
        listener
    )
    // Nothing in this function resumes the continuation; only the listener callbacks do.
    dataListener(request)
}
