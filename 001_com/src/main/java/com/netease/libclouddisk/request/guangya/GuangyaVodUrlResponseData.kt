/*
 * Nested data of the play-address reply. The signedURL key maps onto signedUrl; urlDuration
 * defaults to 0 and the other three fields default to null.
 */
package com.netease.libclouddisk.request.guangya

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 获取点播播放地址Response中的data
 */
@JsonClass(generateAdapter = true)
data class GuangyaVodUrlResponseData(
    @Json(name = "signedURL")
    val signedUrl: String? = null,
    @Json(name = "urlDuration")
    val urlDuration: Int? = 0,
    @Json(name = "speedupSignature")
    val speedupSignature: String? = null,
    @Json(name = "requestId")
    val requestId: String? = null
) {
    /**
     * Labels the first field signedURL, which is the JSON key, rather than the property name.
     */
    override fun toString(): String {
        return "GuangyaVodUrlResponseData(signedURL=$signedUrl, " +
            "urlDuration=$urlDuration, speedupSignature=$speedupSignature, " +
            "requestId=$requestId)"
    }
}
