/*
 * Handles one page of Emby items for the typed search screen. If the title text still equals the
 * text captured at construction, the items are appended to embyItems. When isCustomize is set,
 * their ids are then sent in a CustomMediaServerQueryRequest, whose EmbySelectionQueryListener
 * hands the result to a TypedSearchDataCallback. Otherwise the response is bound directly. Errors
 * log and call handleFetchFailed.
 */
package com.netease.briritec.fragment

import com.netease.filmlytv.fragment.TypedSearchDataCallback

import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.CustomMediaServerQueryRequest
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.JellyfinSource
import com.netease.briritec.source.ZSpaceSource
import com.netease.libclouddisk.request.emby.EmbyItemsResponse
import com.netease.libclouddisk.request.emby.EmbyRequestListener

internal class EmbyPageListener(
    private val fragment: TypedSearchFragment,
    private val source: BaseEmbySource,
    private val page: Int,
) : EmbyRequestListener<EmbyItemsResponse>() {
    private val queryText: CharSequence = fragment.binding.titleText.text

    override fun onSuccess(response: EmbyItemsResponse) {
        val totalRecordCount = response.totalRecordCount
        val items = response.items
        val size = items.size
        val text = fragment.binding.titleText.text

        Ln.logWarning("TypedSearchFragment", "fetchEmbyPage onSuccess, $totalRecordCount, $size, $queryText, $text")

        // Drop results that belong to an outdated query
        if (queryText != fragment.binding.titleText.text) {
            return
        }

        // Appended before either branch, so embyItems holds these items even while the custom
        // query is still pending.
        fragment.embyItems.addAll(items)

        if (fragment.isCustomize) {


            val callback = TypedSearchDataCallback(
                fragment,
                source, page,
                response
            )

            val request = CustomMediaServerQueryRequest(
                source.userName,
                fragment.albumId,
                items.map { it.id },
                EmbySelectionQueryListener(fragment, callback)
            )

            fragment.enqueueRequest(request)


        } else {
            // The second argument is chosen by source type: JellyfinSource gives 2, ZSpaceSource
            // 5, and any other BaseEmbySource 1. The final argument is null on this path.
            fragment.bindEmbyResults(source, when (source) { is JellyfinSource -> 2; is ZSpaceSource -> 5; else -> 1 }, response, null)
        }
    }

    override fun onError(error: VolleyError) {
        error.printStackTrace()
        Ln.logError("TypedSearchFragment", "fetchEmbyPage onError, " + error.stackTraceToString())
        fragment.handleFetchFailed()
    }

}
