/*
 * Builds a GET to the file-list endpoint that carries the access token and a list of query params,
 * with replies typed as GuangyaListFileResponse for the listener.
 */
package com.netease.libclouddisk.request.guangya

import com.android.volley.Request
import com.netease.libclouddisk.GuangyaHttpListener
import com.ps.framework.network.Param

class GuangyaListFileRequest(accessToken: String, parentId: String?, page: Int,
                             listener: GuangyaHttpListener<GuangyaListFileResponse>) : GuangyaBaseNetworkRequest<GuangyaListFileResponse>(
    Request.Method.GET, "https://openapi.guangyapan.com/openapi/v1/file/get_file_list", accessToken, null, null, null,
    ArrayList<Param>().run {
        /**
         * A null or empty parentId leaves the parent filter out entirely.
         */
        if (!parentId.isNullOrEmpty()) {
            add(Param("parentId", parentId!!))
        }
        add(Param("page", page))
        add(Param("pageSize", 200))
        toTypedArray() },
    null, listener)
