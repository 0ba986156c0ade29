/*
 * Converts EditNewFileResultFileRequest to and from JSON with Moshi. drive_path_info is required
 * and may not be null, while the other four keys are optional and may hold null. fromJson records
 * in a bitmask which optional keys appeared, so a missing key takes its Kotlin default rather than
 * null. toJson writes all five keys in order.
 */
package com.netease.briritec.network.request

import com.netease.briritec.model.DrivePath
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EditNewFileResultFileRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EditNewFileResultFileRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("drive_path_info", "size", "total_duration", "resolution_width", "resolution_height")

    private val drivePathInfoAdapter: JsonAdapter<DrivePath> = moshi.adapter(DrivePath::class.java, kotlin.collections.emptySet(), "drivePathInfo")

    /**
     * This adapter serves both size and totalDuration, and resolutionWidthAdapter likewise serves
     * both resolution fields, because each pair shares a boxed type.
     */
    private val sizeAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaObjectType, kotlin.collections.emptySet(), "size")

    private val resolutionWidthAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType, kotlin.collections.emptySet(), "resolutionWidth")

    @Volatile
    private var constructorRef: Constructor<EditNewFileResultFileRequest>? = null

    override fun fromJson(reader: JsonReader): EditNewFileResultFileRequest {
        var drivePathInfo: DrivePath? = null
        var size: Long? = null
        var totalDuration: Long? = null
        var resolutionWidth: Int? = null
        var resolutionHeight: Int? = null
        // All bits start set, and each optional key clears its own bit: bit 1 for size through bit
        // 4 for resolution_height, matching their parameter positions.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> drivePathInfo = drivePathInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("drivePathInfo", "drive_path_info", reader)
                1 -> {
                    size = sizeAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    // An explicit JSON null also clears the bit, so totalDuration becomes null
                    // rather than its default 0.
                    totalDuration = sizeAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    resolutionWidth = resolutionWidthAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    resolutionHeight = resolutionWidthAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFE1 has every bit set except bits 1 to 4 (2+4+8+16 = 30 = 0x1E). It means all
        // four optional keys were present, so the plain constructor can take the values as read.
        if (mask == 0xFFFFFFE1.toInt()) {
            return EditNewFileResultFileRequest(drivePathInfo = drivePathInfo ?: throw Util.missingProperty("drivePathInfo", "drive_path_info", reader),
                    size = size, totalDuration = totalDuration, resolutionWidth = resolutionWidth, resolutionHeight = resolutionHeight)
        } else {
            // Otherwise Kotlin's synthetic constructor is used. It takes the five values, the mask
            // and a marker, and gives each parameter whose bit is still set its default. For
            // example, JSON with only drive_path_info and size gives mask 0xFFFFFFFD, so
            // totalDuration comes out as 0.
            val localConstructor: Constructor<EditNewFileResultFileRequest>? = this.constructorRef
                    ?: EditNewFileResultFileRequest::class.java.getDeclaredConstructor(DrivePath::class.java, java.lang.Long::class.java, java.lang.Long::class.java,
                    java.lang.Integer::class.java, java.lang.Integer::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The final null fills the DefaultConstructorMarker slot; drivePathInfo still throws
            // missingProperty if its key never appeared.
            return localConstructor!!.newInstance(drivePathInfo ?: throw Util.missingProperty("drivePathInfo", "drive_path_info", reader), size,
                    totalDuration, resolutionWidth, resolutionHeight, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: EditNewFileResultFileRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("drive_path_info")
        drivePathInfoAdapter.toJson(writer, value.drivePathInfo)
        writer.name("size")
        sizeAdapter.toJson(writer, value.size)
        writer.name("total_duration")
        sizeAdapter.toJson(writer, value.totalDuration)
        writer.name("resolution_width")
        resolutionWidthAdapter.toJson(writer, value.resolutionWidth)
        writer.name("resolution_height")
        resolutionWidthAdapter.toJson(writer, value.resolutionHeight)
        writer.endObject()
    }

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("EditNewFileResultFileRequest").append(')')
    }
}
