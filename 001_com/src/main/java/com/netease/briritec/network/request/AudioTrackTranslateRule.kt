/*
 * Holds one rule that pairs a regex with its display text, read from JSON by Moshi; validity is
 * delegated to ValidateUtils.allNotEmpty over both strings.
 */
package com.netease.briritec.network.request

import com.ps.framework.network.Validatable
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AudioTrackTranslateRule(
    @Json(name = "regex") val regex: String,
    @Json(name = "display") val display: String
) : Validatable {

    override fun isValid(): Boolean {
        return ValidateUtils.allNotEmpty(regex, display)
    }
}
