/*
 * Models the 115 video play reply as Moshi-generated data classes: an outer status envelope whose
 * optional data holds the file's metadata plus lists of playable and download URLs. Every property
 * has a default, so the generated adapters fill in missing keys instead of failing.
 */
package com.netease.libclouddisk.request.m115

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class M115PanVideoPlayResponse(
    @Json(name = "code") public val code: Int = 0,
    @Json(name = "message") public val message: String = "",
    @Json(name = "state") public val state: Boolean = false,
    @Json(name = "data") public val data: Data? = null
) : BaseResponse {
    
    /**
     * Size, SHA-1 and duration are declared as strings, so callers must parse them before doing
     * arithmetic. The two URL lists stay null when their keys are absent.
     */
    @JsonClass(generateAdapter = true)
    public data class Data(
        @Json(name = "file_id") public val fileId: String = "",
        @Json(name = "parent_id") public val parentFileId: String = "",
        @Json(name = "file_name") public val fileName: String = "",
        @Json(name = "file_size") public val fileSize: String = "",
        @Json(name = "file_sha1") public val fileSha1: String = "",
        @Json(name = "file_type") public val fileType: String = "",
        @Json(name = "is_private") public val isPrivate: String = "",
        @Json(name = "play_long") public val playLong: String = "",
        @Json(name = "user_def") public val userDef: Int = 0,
        @Json(name = "user_rotate") public val userRotate: Int = 0,
        @Json(name = "user_turn") public val userTurn: Int = 0,
        @Json(name = "down_url") public val downUrl: List<VideoUrl>? = null,
        @Json(name = "video_url") public val videoUrl: List<VideoUrl>? = null
    )
    
    @JsonClass(generateAdapter = true)
    public data class MultiTrack(
        @Json(name = "title") public val title: String = "",
        @Json(name = "is_selected") public val isSelected: String = "",
    )
    
    /**
     * One playable stream. definition and definitionN are separate fields, and only definitionN
     * drives the label below.
     */
    @JsonClass(generateAdapter = true)
    public data class VideoUrl(
        @Json(name = "url") public val url: String = "",
        @Json(name = "height") public val height: Int = 0,
        @Json(name = "width") public val width: Int = 0,
        @Json(name = "definition") public val definition: Int = 0,
        @Json(name = "title") public val title: String = "",
        @Json(name = "definition_n") public val definitionN: Int = 0,
    ) {
        // Looks up definitionN in a fixed table: 4 gives "1080", 5 gives "4K", and the default 0
        // or any value outside 1 to 5 gives "auto". The map is rebuilt on every call.
        public fun getDefinitionLabel(): String {
            return mapOf(
                1 to "360",
                2 to "480", 
                3 to "720",
                4 to "1080",
                5 to "4K"
            )[definitionN] ?: "auto"
        }
    }
}
