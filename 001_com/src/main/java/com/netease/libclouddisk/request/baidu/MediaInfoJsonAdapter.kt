/*
 * Converts a JSON object with the keys duration, width, height and file_size to MediaInfo and
 * back. fromJson accepts the keys in any order, skips unknown ones and clears one mask bit per
 * known key it finds. When all four keys are present it calls the constructor directly. Otherwise
 * the reflective defaults constructor, cached in constructorRef, fills the missing fields with
 * MediaInfo's zero defaults. toJson always writes all four keys.
 */
package com.netease.libclouddisk.request.baidu

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST", "RedundantVisibilityModifier", "MemberVisibilityCanBePrivate")
public class MediaInfoJsonAdapter(moshi: Moshi) : JsonAdapter<MediaInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("duration", "width", "height",
    "file_size")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
            "duration")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "width")

    /**
     * The constructor is looked up on the first use of the reflective path and reused after that;
     * a race between threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<MediaInfo>? = null

    public override fun fromJson(reader: JsonReader): MediaInfo {
        var duration: Long = 0
        var width = 0
        var height = 0
        var fileSize: Long = 0
        // Each bit cleared marks a defaulted parameter that was present in the JSON
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null for any of the four primitive fields fails with
                    // unexpectedNull rather than falling back to zero.
                    duration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration", "duration",
                    reader)
                    // Bits 0 to 3 follow the parameter order duration, width, height, fileSize.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    fileSize = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileSize", "file_size",
                    reader)
                    mask = mask and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 means all four low bits were cleared. For example, JSON with only duration
        // and width gives 0xfffffffc, so bits 2 and 3 stay set, and height and fileSize take their
        // defaults through reflection.
        return if (mask == 0xfffffff0.toInt()) {
            MediaInfo(
                    duration = duration,
                    width = width,
                    height = height,
                    fileSize = fileSize
            )
        } else {
            // The signature is two longs and two ints in declaration order, then the mask and a
            // DefaultConstructorMarker; it must match MediaInfo's constructor or the lookup
            // throws.
            val localConstructor: Constructor<MediaInfo> = this.constructorRef ?: MediaInfo::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The local zeros passed for missing fields are discarded because their mask bits are
            // set; the final null fills the marker slot.
            localConstructor.newInstance(duration, width, height, fileSize, mask, null)
        }
    }

    public override fun toJson(writer: JsonWriter, value_: MediaInfo?) {
        // Null values must be handled by a nullSafe wrapper; this adapter rejects them.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("duration")
        longAdapter.toJson(writer, value_.duration)
        writer.name("width")
        intAdapter.toJson(writer, value_.width)
        writer.name("height")
        intAdapter.toJson(writer, value_.height)
        writer.name("file_size")
        longAdapter.toJson(writer, value_.fileSize)
        writer.endObject()
    }

    /**
     * The capacity of 31 is the exact length of "GeneratedJsonAdapter(MediaInfo)": 21 + 9 + 1.
     */
    public override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("MediaInfo").append(')')
    }
}
