/*
 * Holds playback options read from JSON under the key names in the @Json annotations, each
 * optional with a default, and implements DataResponse so an instance can be checked with isValid
 * and rendered by JsonHelper.toJson2.
 */
package com.netease.briritec.model

import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.utils.JsonHelper
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.json.JSONObject

@JsonClass(generateAdapter = true)
data class PlayParams(
    @Json(name = "renderer")
    var renderer: String? = null,
    @Json(name = "view")
    var view: String? = null,
    @Json(name = "subtitle_view")
    var subtitleView: Boolean? = null,
    @Json(name = "no_drop_late_frames")
    var noDropLateFrames: Boolean? = null,
    @Json(name = "no_drop_late_frames_debug")
    var noDropLateFramesDebug: Boolean? = null,
    @Json(name = "stream")
    var stream: String? = null,
    @Json(name = "enableLocalSettings")
    var enableLocalSettings: Boolean = false,
    @Json(name = "extra_options")
    var extraOptions: String = "",
    @Json(name = "extra_media_options")
    var extraMediaOptions: String = "",
    @Json(name = "decoder_ignore_profile")
    var decoderIgnoreProfile: String? = null,
    @Json(name = "decoder_score_list")
    var decoderScoreList: String? = null,
    @Json(name = "json_config")
    var jsonConfig: JSONObject? = null
) : DataResponse {
    override fun toString(): String {
        return JsonHelper.toJson2(this)
    }

    /**
     * Only renderer, view and stream are checked, each against Renderer, ViewType or StreamType; a
     * null field is skipped, so an instance with all three null counts as valid.
     */
    override fun isValid(): Boolean {
        // Because run is inline, the return inside it leaves isValid itself, not just the lambda.
        renderer?.run {
            if (!Renderer.isValid(this)) {
                return false
            }
        }
        view?.run {
            if (!ViewType.isValid(this)) {
                return false
            }
        }
        stream?.run {
            if (!StreamType.isValid(this)) {
                return false
            }
        }
        return true
    }
}
