/*
 * Holds one filter choice, a display name and a key, readable from JSON and passable through
 * Android Parcels.
 */
package com.netease.briritec.model

import android.os.Parcelable
import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class FilterItem(
    @Json(name = "name") var name: String = "",
    @Json(name = "key") var key: String
) : DataResponse, ITypedFilter, Parcelable {

    /**
     * Whitespace-only strings also make an item invalid.
     */
    override fun isValid(): Boolean = name.isNotBlank() && key.isNotBlank()

    override fun key(): String = key

    override fun value(): String = name

}
