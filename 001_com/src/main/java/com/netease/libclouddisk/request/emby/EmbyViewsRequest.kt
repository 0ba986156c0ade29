/*
 * Requests the views of the source's account from an Emby-style server and filters the parsed item
 * list. The constructor builds the URL from the account id and sends IncludeExternalContent=false
 * along with the token and TLS setting. parseNetworkResponse lets the parent parse, then trims the
 * result.
 */
package com.netease.libclouddisk.request.emby

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.netease.briritec.fragment.FragmentActionFunction
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbySource
import com.ps.framework.network.Param

class EmbyViewsRequest(
    source: BaseEmbySource,
    listener: EmbyRequestListener<EmbyItemsResponse>
) :
    EmbyRequest<EmbyItemsResponse>(
        httpMethod,
        EmbyUtils.resolveUrl(
            source,
            "/Users/${source.getAccountId()}/Views",
            true,
        ),
        source.getAccountId(),
        source.accessToken,
        arrayOf(
            Param("IncludeExternalContent", "false")
        ),
        null,
        source.verifyTlsCert,
        source is EmbySource,
        listener
    ) {

    companion object {
        const val httpMethod = 0
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<EmbyItemsResponse> {
        val result = super.parseNetworkResponse(response)
        if (result.isSuccess()) {
            // This runs only on success and edits the list in place: an item stays only where
            // FragmentActionFunction(26) returns exactly true, so a null answer drops it.
            result.result!!.items.retainAll { FragmentActionFunction(26)(it) == true }
        }
        return result
    }
}
