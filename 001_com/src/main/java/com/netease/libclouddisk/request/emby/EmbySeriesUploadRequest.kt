/*
 * Sends an EmbySeriesData as a JSON body with HTTP PUT to ApiConfig.Url.editCustomMediaUrl and
 * hands the parsed EmbySeriesUploadResponse to the listener.
 */
package com.netease.libclouddisk.request.emby

import com.android.volley.Request
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.utils.JsonHelper

class EmbySeriesUploadRequest(
    data: EmbySeriesData,
    scene: Int?,
    listener: BaseNetworkListener<EmbySeriesUploadResponse>
) : BaseNetworkRequest<EmbySeriesUploadResponse>(
    Request.Method.PUT,
    ApiConfig.Url.editCustomMediaUrl,
    null,
    JsonHelper.toJson2(data.apply {
        /**
         * The scene is stored into the caller's data object before serialization, so that instance
         * is changed. A null scene overwrites any earlier value with null.
         */
        this.scene = scene
    }),
    listener
)
