/*
 * Hands the results of one Emby-style server query back to TypedSearchFragment, together with the
 * source and the raw items response captured when this callback was created.
 */
package com.netease.filmlytv.fragment

import com.netease.briritec.fragment.TypedSearchFragment

import com.netease.briritec.network.request.CustomMediaServerQueryResponseData
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.JellyfinSource
import com.netease.briritec.source.ZSpaceSource
import com.netease.libclouddisk.request.emby.EmbyItemsResponse

class TypedSearchDataCallback(
    val fragment: TypedSearchFragment,
    val source: BaseEmbySource,
    val page: Int,
    val response: EmbyItemsResponse,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        // The cast checks only that value is a List; the element type is not checked here.
        val results = value as List<CustomMediaServerQueryResponseData>
        // The cover source code follows the server type, as TypedSearchFragment.fetchData sets it.
        fragment.bindEmbyResults(source, when (source) { is JellyfinSource -> 2; is ZSpaceSource -> 5; else -> 1 }, response, results)
    }
}
