/*
 * Holds the new and old strings of a custom album upgrade, read from the JSON keys of the same
 * names; isValid checks both with ValidateUtils.allNotEmpty.
 */
package com.netease.libclouddisk.request.emby

import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmbyCustomAlbumUpgradeInfo(@Json(name = "new") val new: String, @Json(name = "old") val old: String) :
    DataResponse {

    override fun isValid(): Boolean {
        return ValidateUtils.allNotEmpty(new, old)
    }
}
