/*
 * Keeps the raw general_albums objects from the home page, converts them into BaseAlbum instances
 * during construction, and filters those through ValidateUtils when validated.
 */
package com.netease.briritec.network.request

import com.ps.framework.network.Validatable
import com.netease.briritec.model.album.BaseAlbum
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.json.JSONObject

@JsonClass(generateAdapter = true)
class HomePageResponse(@Json(name = "general_albums") val rawAlbumList: List<JSONObject>) : DataResponse {
    @Json(ignore = true)
    var albumList = ArrayList<BaseAlbum>()
    override fun isValid(): Boolean {
        albumList = ValidateUtils.removeInvalid("Invalid album ", albumList as MutableList<Validatable?>?) as ArrayList<BaseAlbum>
        return true
    }

    /**
     * This block runs after albumList's initializer because it is declared later; placing it above
     * that property would touch a list that is not yet initialised.
     */
    init {
        albumList.addAll(BaseAlbum.convert(rawAlbumList))
    }
}
