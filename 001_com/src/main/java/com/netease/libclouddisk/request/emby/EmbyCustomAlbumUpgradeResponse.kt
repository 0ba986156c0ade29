/*
 * Wraps the upgrade info list read from the JSON "result" key. isValid filters that list in place,
 * so getList returns only the entries that survived once isValid has run.
 */
package com.netease.libclouddisk.request.emby

import com.netease.briritec.network.core.DataResponse
import com.ps.framework.network.Validatable
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class EmbyCustomAlbumUpgradeResponse(
    @Json(name = "result")
    private var list: List<EmbyCustomAlbumUpgradeInfo>
) : DataResponse {
    fun getList(): List<EmbyCustomAlbumUpgradeInfo> {
        return list
    }

    override fun isValid(): Boolean {
        @Suppress("UNCHECKED_CAST")
        list = ValidateUtils.removeInvalid("invalid upgrade info", list.toMutableList<Validatable?>()) as List<EmbyCustomAlbumUpgradeInfo>
        // An empty result makes the whole response invalid, whether it arrived empty or every
        // entry was removed as invalid.
        return list.isNotEmpty()
    }
}
