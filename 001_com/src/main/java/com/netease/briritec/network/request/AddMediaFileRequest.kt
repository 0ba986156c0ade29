/*
 * Sends a list of media files to a drive path chosen by sourceType, using method 2, no params and
 * a body that wraps the list.
 */
package com.netease.briritec.network.request

import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.utils.JsonHelper

/**
 * 添加影片文件
 */
class AddMediaFileRequest(
    sourceType: String,
    list: ArrayList<*>,
    listener: BaseNetworkListener<AddMediaFileResponse>
) : BaseNetworkRequest<AddMediaFileResponse>(
    2,
    buildUrl(sourceType),
    null,
    buildBody(list),
    listener
) {
    companion object {
        /**
         * verifySeparateConfig is called before the URL is returned; sourceType is appended as
         * given, so "x" yields a path ending in /drive/x.
         */
        private fun buildUrl(sourceType: String): String {
            ApiConfig.Url.verifySeparateConfig()
            return "https://api.media-service.example/a/v1/drive/" + sourceType
        }

        private fun buildBody(list: ArrayList<*>): String {
            // Wraps the list as {"list": [...]}, leaving the conversion of each element to
            // JsonHelper.
            val map: Map<String, ArrayList<*>> = mapOf("list" to list)
            return JsonHelper.toJsonWithType(map, Map::class.java)
        }
    }
}
