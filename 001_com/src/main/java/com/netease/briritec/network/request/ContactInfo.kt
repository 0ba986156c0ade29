/*
 * Holds a contact entry decoded by Moshi, with separate title and description texts per platform,
 * and accepts it only when all of its text is present.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ContactInfo(
    @Json(name = "title")
    val title: String,

    @Json(name = "android_tv_title")
    val tvTitle: String,

    @Json(name = "desc")
    val desc: String,

    @Json(name = "tvos_desc")
    val tvOSDesc: String,

    @Json(name = "android_tv_desc")
    val tvDesc: String,

    @Json(name = "button_text")
    val buttonText: String,

    @Json(name = "url")
    val url: String,
) : DataResponse {
    /**
     * A single empty string, for example a blank url, makes the whole entry invalid.
     */
    override fun isValid(): Boolean {
        return ValidateUtils.allNotEmpty(title, tvTitle, desc, tvOSDesc, tvDesc, buttonText, url)
    }
}
