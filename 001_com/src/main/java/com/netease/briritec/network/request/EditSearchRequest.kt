/*
 * Builds the paged edit search request. query_name and page go as params to BaseNetworkRequest,
 * along with method code 0, editSearchUrl from ApiConfig and no post body.
 */
package com.netease.briritec.network.request

import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class EditSearchRequest(
    queryName: String,
    page: Int,
    listener: BaseNetworkListener<EditSearchResponse>
) : BaseNetworkRequest<EditSearchResponse>(
    0,
    ApiConfig.Url.editSearchUrl,
    arrayOf(
        Param("query_name", queryName),
        Param("page", page)
    ),
    null,
    listener
)
