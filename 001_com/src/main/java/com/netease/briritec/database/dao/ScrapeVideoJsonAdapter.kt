/*
 * Converts ScrapeVideo to and from JSON by hand. fromJson walks the object's keys, reads each
 * matched key with a shared typed adapter and clears one bit of a mask per optional key seen. It
 * then either calls the Kotlin constructor directly when all five optional keys appeared, or a
 * cached reflective default-argument constructor that takes the mask. toJson always emits the same
 * six keys and never writes scanState or scrapeId.
 */
package com.netease.briritec.database.dao

import com.netease.briritec.model.DrivePath
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ScrapeVideoJsonAdapter(moshi: Moshi) : JsonAdapter<ScrapeVideo>() {
    /**
     * Key positions here are the indices that selectName returns and the when branches below match
     * on; any other key yields -1.
     */
    private val options = JsonReader.Options.of(
        "drive_path_info", "size", "total_duration",
        "resolution_width", "resolution_height", "media_type"
    )

    private val drivePathAdapter = moshi.adapter<DrivePath>(
        DrivePath::class.java,
        emptySet(),
        "drivePath"
    )

    /**
     * Shared by size and totalDuration, as the Int? adapter below is shared by width, height and
     * media type.
     */
    private val nullableLongAdapter = moshi.adapter<Long?>(
        Long::class.javaObjectType,
        emptySet(),
        "size"
    )

    private val nullableIntegerAdapter = moshi.adapter<Int?>(
        Int::class.javaObjectType,
        emptySet(),
        "resolutionWidth"
    )

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ScrapeVideo")
        append(')')
    }

    /**
     * Volatile so a constructor found on one thread is seen by others; a race only repeats the
     * lookup.
     */
    @Volatile
    private var constructorCache: Constructor<ScrapeVideo>? = null

    override fun fromJson(reader: JsonReader): ScrapeVideo? {
        var size: Long? = null
        var totalDuration: Long? = null
        var resolutionWidth: Int? = null
        var resolutionHeight: Int? = null
        var mediaType: Int? = null
        // Starts with every bit set; bits 1 to 5 stand for size through mediaType and are cleared
        // when that key is read. Bit 0 (drivePath) and bits 6 and 7 (scanState, scrapeId) stay
        // set.
        var mask0 = -1

        reader.beginObject()

        var drivePath: DrivePath? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for drive_path_info fails here, while a missing key fails
                    // only when the object is built.
                    drivePath = drivePathAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "drivePath",
                        "drive_path_info", reader
                    )
                }

                1 -> {
                    size = nullableLongAdapter.fromJson(reader)
                    // An explicit JSON null also clears the bit, so null is passed rather than the
                    // default.
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    totalDuration = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    resolutionWidth = nullableIntegerAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    resolutionHeight = nullableIntegerAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }

                5 -> {
                    mediaType = nullableIntegerAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both name and value keeps the reader aligned on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffc1 is -1 with bits 1 to 5 cleared, so this path is taken only when all five
        // optional keys appeared; scanState and scrapeId fall to their Kotlin defaults.
        if (mask0 == 0xffffffc1.toInt()) {
            // All parameters present. Use the constructor directly.
            @Suppress(
                "UNCHECKED_CAST",
                "USELESS_CAST"
            )
            return ScrapeVideo(
                drivePath = drivePath ?: throw Util.missingProperty(
                    "drivePath",
                    "drive_path_info", reader
                ),
                size = size as Long?,
                totalDuration = totalDuration,
                resolutionWidth = resolutionWidth,
                resolutionHeight = resolutionHeight,
                mediaType = mediaType
            )
        }

        // Reflective constructor fallback
        var constructor = this.constructorCache
        // The synthetic constructor takes the nine parameters, an int mask and a
        // DefaultConstructorMarker, and is looked up only once.
        if (constructor == null) {
            constructor = ScrapeVideo::class.java.getDeclaredConstructor(
                DrivePath::class.java,
                java.lang.Long::class.java,
                java.lang.Long::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                java.lang.Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorCache = it }
        }

        // With only drive_path_info and size present, mask0 is 0xfffffffd. Set bits 2 to 7 make
        // the constructor use defaults for those parameters, so the 0 and 0L passed for scanState
        // and scrapeId are ignored.
        return constructor.newInstance(
            drivePath ?: throw Util.missingProperty(
                "drivePath",
                "drive_path_info",
                reader
            ),
            size,
            totalDuration,
            resolutionWidth,
            resolutionHeight,
            mediaType,
            0, // scanState default
            0L, // scrapeId default
            mask0,
            null
        )
    }

    /**
     * A null value throws; whether null fields appear in the output depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: ScrapeVideo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("drive_path_info")
        drivePathAdapter.toJson(writer, value_.drivePath)

        writer.name("size")
        nullableLongAdapter.toJson(writer, value_.size)

        writer.name("total_duration")
        nullableLongAdapter.toJson(writer, value_.totalDuration)

        writer.name("resolution_width")
        nullableIntegerAdapter.toJson(writer, value_.resolutionWidth)

        writer.name("resolution_height")
        nullableIntegerAdapter.toJson(writer, value_.resolutionHeight)

        writer.name("media_type")
        nullableIntegerAdapter.toJson(writer, value_.mediaType)

        writer.endObject()
    }
}
