/*
 * Builds a PUT to the custom media edit URL whose JSON body is the movie data, with the parsed
 * reply sent to the listener.
 */
package com.netease.libclouddisk.request.emby

import com.android.volley.Request
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.utils.JsonHelper

class EmbyMovieUploadRequest(
    data: EmbyMovieData,
    sceneIndex: Int?,
    listener: BaseNetworkListener<EmbyMovieUploadResponse>
) : BaseNetworkRequest<EmbyMovieUploadResponse>(
    Request.Method.PUT,
    ApiConfig.Url.editCustomMediaUrl,
    null,
    JsonHelper.toJson2(data.also { it.sceneIndex = sceneIndex }),
    listener
)
