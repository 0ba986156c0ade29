/*
 * ChannelUri is a Moshi- and Parcelable-backed response pair of a channel string and its intent
 * strings; isValid requires a non-empty channel and non-empty entries, so an empty intents list
 * passes.
 */
package com.netease.briritec.network.request

import android.os.Parcelable
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
class ChannelUri(
    @Json(name = "channel") val channel: String, @Json(name = "intents") val intents: List<String> = emptyList()
) : DataResponse, Parcelable {

    override fun isValid(): Boolean {
        return ValidateUtils.isNotEmpty(channel) && intents.all { ValidateUtils.isNotEmpty(it) }
    }
}
