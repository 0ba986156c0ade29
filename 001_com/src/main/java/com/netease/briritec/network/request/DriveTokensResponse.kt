/*
 * Holds the per-service credential lists that come back in one JSON object, with each item kept as
 * a raw JSONObject. Twelve lists are required. The zspace, wopan and guangya lists fall back to
 * emptyList() when their key is absent, which DriveTokensResponseJsonAdapter handles through its
 * bitmask path.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.json.JSONObject

@JsonClass(generateAdapter = true)
class DriveTokensResponse(
    @Json(name = "smb_credentials") val smbCredentials: List<JSONObject>,
    @Json(name = "webdav_credentials") val webdavCredentials: List<JSONObject>,
    @Json(name = "ali_credentials") val aliCredentials: List<JSONObject>,
    @Json(name = "baidu_credentials") val baiduCredentials: List<JSONObject>,
    @Json(name = "local_credentials") val localCredentials: List<JSONObject>,
    @Json(name = "m139_credentials") val m139Credentials: List<JSONObject>,
    @Json(name = "m123_credentials") val m123Credentials: List<JSONObject>,
    @Json(name = "emby_credentials") val embyCredentials: List<JSONObject>,
    @Json(name = "jellyfin_credentials") val jellyfinCredentials: List<JSONObject>,
    @Json(name = "fnos_credentials") val fnOSCredentials: List<JSONObject>,
    @Json(name = "zspace_credentials") val zspaceCredentials: List<JSONObject> = emptyList(),
    @Json(name = "m189_credentials") val m189Credentials: List<JSONObject>,
    @Json(name = "m115_credentials") val m115Credentials: List<JSONObject>,
    @Json(name = "wopan_credentials") val wopanCredentials: List<JSONObject> = emptyList(),
    @Json(name = "guangya_credentials") val guangyaCredentials: List<JSONObject> = emptyList(),
) : DataResponse {
    /**
     * Accepts every instance that gets built, because the adapter already throws on any missing or
     * null required list before construction.
     */
    override fun isValid(): Boolean = true
}
