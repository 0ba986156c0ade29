/*
 * Fetches a source's top-level items as a suspend call and returns the response or throws the
 * Volley error. Which request is built depends on the source's runtime type: FnOSSource and
 * JellyfinSource use a views request, and every other source uses an items request. Both requests
 * share one listener, and an AtomicBoolean lets only the first callback resume the coroutine.
 */
package com.netease.libclouddisk.request.emby

import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.FnOSSource
import com.netease.briritec.source.JellyfinSource
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * The refreshId in the log below is not a parameter here; it is read from the
 * LibraryEmbyAdapterRefresher receiver.
 */
internal suspend fun LibraryEmbyAdapterRefresher.fetchRootDataBlock(
    source: BaseEmbySource
): EmbyItemsResponse = suspendCoroutine { cont ->
    Ln.logError(
        "LibraryEmbyAdapterRefresher", StringBuilder()
            .append("fetchRootData($refreshId) ${source.sourceType}")
            .append(": source = ").append(source.userId)
            .toString()
    )

    val isCompleted = AtomicBoolean(false)
    val listener = object : EmbyRequestListener<EmbyItemsResponse>() {
        override fun onError(error: VolleyError) {
            if (isCompleted.compareAndSet(false, true)) {
                cont.resumeWithException(error)
            }
        }

        override fun onSuccess(response: EmbyItemsResponse) {
            if (isCompleted.compareAndSet(false, true)) {
                cont.resume(response)
            }
        }
    }
    // The order of the branches matters only for the first match; any source that is neither
    // FnOSSource nor JellyfinSource falls to the else branch.
    when (source) {
        is FnOSSource,
        is JellyfinSource -> {
            dataListener(EmbyViewsRequest(source, listener))
        }

        else -> {
            // The items request is given no parent, sort field, sort order or other filter values;
            // only the source and listener are set.
            dataListener(
                EmbyItemsRequest(
                    source,
                    null,
                    null,
                    null,
                    sortBy = null,
                    sortOrder = null,
                    listener = listener
                )
            )
        }
    }
}
