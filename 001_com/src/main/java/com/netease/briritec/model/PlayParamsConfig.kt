/*
 * Wraps an optional PlayParams under the key play_params; it is valid when that value is null or
 * when the nested PlayParams passes its own isValid.
 */
package com.netease.briritec.model

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlayParamsConfig(
    @Json(name = "play_params")
    var playParams: PlayParams? = null
) : DataResponse {
    override fun toString(): String {
        return "params=${playParams}"
    }

    override fun isValid(): Boolean {
        playParams?.run {
            if (!this.isValid()) {
                return false
            }
        }
        return true
    }
}
