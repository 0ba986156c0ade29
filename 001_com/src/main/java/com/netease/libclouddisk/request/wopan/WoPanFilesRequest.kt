/*
 * Builds a GET request for one page of a directory's file listing. It sends the directory, space
 * type, page number, page size and access token as parameters and is typed on WoPanFilesResponse.
 */
package com.netease.libclouddisk.request.wopan

import com.android.volley.Request
import com.netease.briritec.api.ApiConfig
import com.ps.framework.network.Param

class WoPanFilesRequest(
    val directoryId: String,
    val spaceType: String,
    val pageSize: Int,
    val pageNum: Int,
    accessToken: String,
    val listener: WoPanBaseNetworkListener<WoPanFilesResponse>?,
) : WoPanBaseRequest<WoPanFilesResponse>(
        Request.Method.GET, // request method
        ApiConfig.Url.wopanQueryAllFilesV2Url,
        params(directoryId, spaceType, pageSize, pageNum, accessToken),
        null,
        listener,
    ) {
    /**
     * Returns an identical request that carries a different token and reuses the same paging
     * values and listener, so the same page can be requested again under new credentials.
     */
    override fun withAccessToken(accessToken: String): WoPanBaseRequest<*>? =
        WoPanFilesRequest(
            directoryId = directoryId,
            spaceType = spaceType,
            pageSize = pageSize,
            pageNum = pageNum,
            accessToken = accessToken,
            listener = listener,
        )

    companion object {
        // Lives in the companion because it runs while the superclass constructor arguments are
        // evaluated, before any instance exists.
        private fun params(
            directoryId: String,
            spaceType: String,
            pageSize: Int,
            pageNum: Int,
            accessToken: String,
        ): Array<Param> {
            val list =
                mutableListOf(
                    Param("parent_directory_id", directoryId),
                    Param("page_num", pageNum),
                    Param("page_size", pageSize),
                    Param("space_type", spaceType),
                )
            list.add(Param("access_token", accessToken))
            return list.toTypedArray()
        }
    }
}
