/*
 * Builds a GET request for one Emby item's details under the source's user path and adds a
 * "Fields=ShareLevel" query parameter. It then hands the source's credentials and flags to
 * EmbyRequest along with the typed listener.
 */
package com.netease.libclouddisk.request.emby

import com.android.volley.Request
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbySource
import com.ps.framework.network.Param

internal class EmbyItemDetailRequest(
    source: BaseEmbySource,
    embyItemId: String,
    listener: EmbyRequestListener<EmbyItemDetailResponse>
) : EmbyRequest<EmbyItemDetailResponse>(
    Request.Method.GET,
    EmbyUtils.resolveUrl(
        source,
        "/Users/${source.getAccountId()}/Items/${embyItemId}",
        true
    ),
    source.getAccountId(),
    source.accessToken,
    buildParams(),
    null,
    source.verifyTlsCert,
    source is EmbySource,
    listener
) {
    companion object {
        /**
         * This lives in the companion so that it can be called inside the superclass argument list
         * before the instance exists.
         */
        private fun buildParams() = buildList {
            add(Param("Fields", "ShareLevel"))
        }.toTypedArray()
    }
}
