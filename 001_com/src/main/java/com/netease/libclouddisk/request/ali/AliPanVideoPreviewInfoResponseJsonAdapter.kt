/*
 * Converts AliPanVideoPreviewInfoResponse to and from JSON with Moshi, mapping the single key
 * video_preview_play_info to videoPreviewPlayInfo through a nested VideoPreviewPlayInfo adapter.
 * fromJson reads the object once and records in a bit mask whether the key appeared. It then
 * builds the result either directly or through a reflective defaults constructor that is cached in
 * cachedConstructor. toJson writes the same key back, so reading and writing use one name.
 */
package com.netease.libclouddisk.request.ali

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AliPanVideoPreviewInfoResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AliPanVideoPreviewInfoResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("video_preview_play_info")

    private val videoPreviewPlayInfoAdapter: JsonAdapter<VideoPreviewPlayInfo?> =
        moshi.adapter(VideoPreviewPlayInfo::class.java, emptySet(), "videoPreviewPlayInfo")

    @Volatile
    private var cachedConstructor: Constructor<AliPanVideoPreviewInfoResponse>? = null

    override fun fromJson(reader: JsonReader): AliPanVideoPreviewInfoResponse {
        reader.beginObject()
        var videoPreviewPlayInfo: VideoPreviewPlayInfo? = null
        // Bit 0 set means the property has not been seen yet; reading the key clears it, turning
        // -1 into -2.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    videoPreviewPlayInfo = videoPreviewPlayInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
            }
        }
        reader.endObject()
        // Every property was read: call the primary constructor, otherwise let the defaults fill the gaps
        if (mask0 == -2) {
            return AliPanVideoPreviewInfoResponse(videoPreviewPlayInfo)
        }
        // Kotlin's synthetic defaults constructor takes the value, the mask and a marker, and a
        // set mask bit makes it use the declared default instead of the passed null. The looked-up
        // constructor is stored in the volatile field, so later calls skip reflection; two threads
        // racing here just look up the same constructor twice.
        return (cachedConstructor ?: AliPanVideoPreviewInfoResponse::class.java.getDeclaredConstructor(
            VideoPreviewPlayInfo::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { cachedConstructor = it }).newInstance(videoPreviewPlayInfo, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: AliPanVideoPreviewInfoResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("video_preview_play_info")
        videoPreviewPlayInfoAdapter.toJson(writer, value_.videoPreviewPlayInfo)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AliPanVideoPreviewInfoResponse)"
}
