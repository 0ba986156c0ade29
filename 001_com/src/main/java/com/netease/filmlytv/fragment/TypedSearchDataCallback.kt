package com.netease.filmlytv.fragment

import com.netease.briritec.fragment.TypedSearchFragment

import com.netease.filmlytv.source.BaseEmbySource
import com.netease.libclouddisk.request.emby.EmbyItemsResponse

/**
 * Passes the converted items, together with the page and raw response they came from, to the
 * fragment.
 */
class TypedSearchDataCallback(
    val fragment: TypedSearchFragment,
    val source: BaseEmbySource,
    val page: Int,
    val response: EmbyItemsResponse,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        // Generic element types are erased, so this cast does not check the list's items.
        val results = value as List<BaseEmbySource.SearchItem>
        val companion = TypedSearchFragment.Companion
        fragment.updateSearchResults(source, page, response, results)
    }
}
