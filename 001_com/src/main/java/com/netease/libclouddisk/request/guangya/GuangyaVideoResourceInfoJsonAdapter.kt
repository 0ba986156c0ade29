/*
 * Converts GuangyaVideoResourceInfo to and from JSON. fromJson walks the object key by key and
 * routes each recognised key to a typed adapter: the nested resolution object, Long, Int, String
 * or Boolean. It drops all other keys and records in a nine-bit mask which keys appeared. If all
 * nine appeared, the primary constructor is used; otherwise a cached default-argument constructor
 * applies the class defaults to the missing ones. toJson writes all nine properties in the same
 * fixed order.
 */
package com.netease.libclouddisk.request.guangya

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class GuangyaVideoResourceInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GuangyaVideoResourceInfo>() {

    /**
     * Indexes 0 to 8 here correspond to bits 1, 2, 4 up to 256 in fromJson. Adding a property
     * means extending this list, its branch, the mask check and the constructor signature
     * together.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "resolution",
            "duration",
            "bitRate",
            "frameRate",
            "videoCodec",
            "audioCodec",
            "videoType",
            "resolutionName",
            "defaultResolution"
        )

    private val guangyaVideoResourceInfoResolutionAdapter:
            JsonAdapter<GuangyaVideoResourceInfoResolution?> =
        moshi.adapter(
            GuangyaVideoResourceInfoResolution::class.java,
            emptySet(), "resolution"
        )

    /**
     * The last argument names the property for Moshi's error reporting. The same Int adapter
     * serves both bitRate and frameRate, and one String adapter serves all four text fields.
     */
    private val longAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType, emptySet(),
            "duration"
        )

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType, emptySet(),
            "bitRate"
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java, emptySet(),
            "videoCodec"
        )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType, emptySet(),
            "defaultResolution"
        )

    /**
     * Cached default-argument constructor; a first-use race between threads only repeats the same
     * reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<GuangyaVideoResourceInfo>? = null

    override fun fromJson(reader: JsonReader): GuangyaVideoResourceInfo? {
        reader.beginObject()
        var resolution: GuangyaVideoResourceInfoResolution? = null
        // These locals start null regardless of the class defaults; the defaults apply only
        // through the mask path below.
        var duration: Long? = null
        var bitRate: Int? = null
        var frameRate: Int? = null
        var videoCodec: String? = null
        var audioCodec: String? = null
        var videoType: String? = null
        var resolutionName: String? = null
        var defaultResolution: Boolean? = null
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    resolution = guangyaVideoResourceInfoResolutionAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    // A JSON null for duration still clears the bit, so the result is null rather
                    // than the default 0. The same holds for bitRate, frameRate and
                    // defaultResolution.
                    duration = longAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    bitRate = nullableIntAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    frameRate = nullableIntAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    videoCodec = nullableStringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }

                5 -> {
                    audioCodec = nullableStringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }

                6 -> {
                    videoType = nullableStringAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }

                7 -> {
                    resolutionName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }

                8 -> {
                    defaultResolution = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 256.inv()
                }
            }
        }
        reader.endObject()
        // -1 with its low nine bits cleared is -512. If only duration and videoCodec arrive, mask
        // is -1 with bits 2 and 16 cleared, which is -19. The constructor then gives a null
        // resolution, 0 for bitRate and frameRate, false for defaultResolution and null for the
        // other strings.
        if (mask == -512) {
            return GuangyaVideoResourceInfo(
                resolution = resolution, duration = duration, bitRate = bitRate,
                frameRate = frameRate, videoCodec = videoCodec, audioCodec = audioCodec,
                videoType = videoType, resolutionName = resolutionName,
                defaultResolution = defaultResolution
            )
        } else {
            // Some properties were absent: let the defaults constructor fill them in from the mask
            val localConstructor = constructorRef
                ?: GuangyaVideoResourceInfo::class.java
                    .getDeclaredConstructor(
                        GuangyaVideoResourceInfoResolution::class.java,
                        Long::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Boolean::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { constructorRef = it }
            // The trailing null fills the marker parameter that sets this constructor's signature
            // apart.
            return localConstructor.newInstance(
                resolution, duration, bitRate,
                frameRate, videoCodec, audioCodec,
                videoType, resolutionName, defaultResolution,
                mask, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: GuangyaVideoResourceInfo?) {
        // Null input is rejected rather than written as a JSON null; callers who need that wrap
        // the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("resolution")
        guangyaVideoResourceInfoResolutionAdapter.toJson(writer, value.resolution)
        writer.name("duration")
        longAdapter.toJson(writer, value.duration)
        writer.name("bitRate")
        nullableIntAdapter.toJson(writer, value.bitRate)
        writer.name("frameRate")
        nullableIntAdapter.toJson(writer, value.frameRate)
        writer.name("videoCodec")
        nullableStringAdapter.toJson(writer, value.videoCodec)
        writer.name("audioCodec")
        nullableStringAdapter.toJson(writer, value.audioCodec)
        writer.name("videoType")
        nullableStringAdapter.toJson(writer, value.videoType)
        writer.name("resolutionName")
        nullableStringAdapter.toJson(writer, value.resolutionName)
        writer.name("defaultResolution")
        nullableBooleanAdapter.toJson(writer, value.defaultResolution)
        writer.endObject()
    }

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("GuangyaVideoResourceInfo").append(')')
    }
}
