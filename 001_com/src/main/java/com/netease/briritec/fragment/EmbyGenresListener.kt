/*
 * Turns an Emby genres response into a genre filter for the typed search screen. The listener
 * captures the title text when it is built. On success it discards the response if that text has
 * changed since. Otherwise it maps each genre to a FilterItem of name and id, stores the resulting
 * Filter in the fragment's filterCache under the key for this source and query, and may rebuild
 * the filter rows. Errors are only logged.
 */
package com.netease.briritec.fragment

import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.briritec.model.Filter
import com.netease.briritec.model.FilterItem
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.SourceUrlUtils
import com.netease.libclouddisk.request.emby.EmbyGenresResponse
import com.netease.libclouddisk.request.emby.EmbyRequestListener

internal class EmbyGenresListener(
    private val fragment: TypedSearchFragment,
    private val query: String,
    private val source: BaseEmbySource,
    private val latestQuery: String
) : EmbyRequestListener<EmbyGenresResponse>() {
    /**
     * Snapshot taken at construction; onSuccess compares it with the live title text to detect
     * that a newer search has started.
     */
    private val queryText: CharSequence = fragment.binding.titleText.text

    override fun onSuccess(response: EmbyGenresResponse) {
        val totalRecordCount = response.count
        val items = response.items
        val size = items.size
        val text = fragment.binding.titleText.text
        val charSequence = queryText
        val textChanged = charSequence != text
        val text2 = fragment.binding.titleText.text
        Ln.logWarning("TypedSearchFragment", "fetchEmbyGenres onSuccess: $query, $totalRecordCount, $size $textChanged $charSequence $text2")
        if (charSequence != fragment.binding.titleText.text) {
            return
        }

        val filterItems = items.map {
            FilterItem(it.name, it.id)
        }.toMutableList()

        val tag = Filter(
            "类型",
            "emby_genres",
            false,
            filterItems
        )
        fragment.filterCache[fragment.buildKey(SourceUrlUtils.sourceKey(source), query)] = tag
        // Only the response matching latestQuery rebuilds the filter rows; other responses
        // still fill the cache.
        if (latestQuery == query) {
            fragment.buildFilterRows(false)
        }
    }

    override fun onError(error: VolleyError) {
        Ln.logWarning("TypedSearchFragment", "fetchEmbyGenres onError: $query, ${error.stackTraceToString()}")
        error.printStackTrace()
    }
}
