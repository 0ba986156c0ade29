/*
 * Suspends until the source's user-info request answers, then returns that response or throws its
 * Volley error. Before resuming, a successful answer's enableContentDownloading flag is saved to
 * SharedPref under a key built from the source's user name and user id. The same AtomicBoolean
 * guard ensures that only the first callback resumes the coroutine.
 */
package com.netease.libclouddisk.request.emby

import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.utils.SharedPref
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal suspend fun LibraryEmbyAdapterRefresher.fetchLatestExcludesBlock(
    refreshId: Long,
    source: BaseEmbySource
): EmbyUserInfoResponse? = suspendCoroutine { cont ->
    Ln.logError(
        "LibraryEmbyAdapterRefresher", StringBuilder()
            .append("fetchEmbyLatestExcludes($refreshId) ${source.sourceType}")
            .append(": source = ").append(source.userId)
            .toString()
    )

    // The guard prevents a second resume, which would throw IllegalStateException.
    val isCompleted = AtomicBoolean(false)
    val listener = object : EmbyRequestListener<EmbyUserInfoResponse>() {
        override fun onError(error: VolleyError) {
            if (isCompleted.compareAndSet(false, true)) {
                cont.resumeWithException(error)
            }
        }

        // This write runs before the guard check, so it happens on every success callback. A user
        // name "u" and id "7" give the key "emby_download_allowed_u_7", so each user on each
        // source keeps its own flag.
        override fun onSuccess(response: EmbyUserInfoResponse) {

            // get download permission only
            SharedPref.editor().putBoolean(
                StringBuilder()
                    .append("emby_download_allowed_")
                    .append(source.userName).append('_').append(source.userId)
                    .toString(),
                response.policy.enableContentDownloading
            ).apply()

            if (isCompleted.compareAndSet(false, true)) {
                cont.resume(response)
            }
        }
    }
    // The function returns only after the listener resumes the continuation.
    dataListener(EmbyUserInfoRequest(source, false, listener))
}
