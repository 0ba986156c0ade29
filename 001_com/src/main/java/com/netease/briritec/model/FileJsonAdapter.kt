/*
 * Converts a File between JSON and Kotlin using Moshi, mapping snake_case keys such as
 * drive_path_info to the File properties. fromJson reads keys in any order into local variables
 * and records in a bit mask which defaulted properties were seen. It then builds File either with
 * its primary constructor or, when some were missing, through a cached reflective default-argument
 * constructor. id and drive_path_info must be present and non-null, a JSON null in any
 * non-nullable field throws, and toJson writes all ten keys in a fixed order.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class FileJsonAdapter(moshi: Moshi) : JsonAdapter<File>() {

    /**
     * Order matters: selectName returns the index into this list, and each index is handled by the
     * matching branch of fromJson.
     */
    private val options = JsonReader.Options.of(
        "id",
        "drive_path_info",
        "played",
        "is_local",
        "watched_duration",
        "size",
        "total_duration",
        "real_total_duration",
        "resolution_width",
        "resolution_height"
    )

    /**
     * Each adapter is shared by every property of its type; the last argument only names a
     * property for Moshi's error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val drivePathAdapter: JsonAdapter<DrivePath> =
        moshi.adapter(DrivePath::class.java, emptySet(), "drivePathInfo")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "played")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "watchedDuration")

    /**
     * Unlike longAdapter, results from this adapter are not null-checked, so size and
     * real_total_duration accept JSON null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "size")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "resolutionWidth")

    /**
     * Cached default-argument constructor; volatile so a lookup made by one thread is seen by
     * others, and a race only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<File>? = null

    override fun fromJson(reader: JsonReader): File {
        var id: String? = null
        var drivePathInfo: DrivePath? = null
        var played: Boolean? = false
        var isLocal: Boolean? = false
        var watchedDuration: Long? = 0L
        var size: Long? = null
        var totalDuration: Long? = 0L
        var realTotalDuration: Long? = null
        var resolutionWidth: Int? = null
        var resolutionHeight: Int? = null
        // Starts with every bit set; bits 2 to 7 stand for played through real_total_duration and
        // are cleared as each key is read, so a set bit means the property was absent and its
        // default is wanted.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // payload are ignored.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    drivePathInfo = drivePathAdapter.fromJson(reader)
                    if (drivePathInfo == null) throw Util.unexpectedNull("drivePathInfo", "drive_path_info", reader)
                }

                2 -> {
                    played = booleanAdapter.fromJson(reader)
                    if (played == null) throw Util.unexpectedNull("played", "played", reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    isLocal = booleanAdapter.fromJson(reader)
                    if (isLocal == null) throw Util.unexpectedNull("isLocal", "is_local", reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    watchedDuration = longAdapter.fromJson(reader)
                    if (watchedDuration == null) throw Util.unexpectedNull("watchedDuration", "watched_duration", reader)
                    mask = mask and 16.inv()
                }

                5 -> {
                    size = nullableLongAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }

                6 -> {
                    totalDuration = longAdapter.fromJson(reader)
                    if (totalDuration == null) throw Util.unexpectedNull("totalDuration", "total_duration", reader)
                    mask = mask and 64.inv()
                }

                7 -> {
                    realTotalDuration = nullableLongAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }

                // The resolution fields clear no mask bit, so their presence never affects which
                // construction path is taken.
                8 -> resolutionWidth = nullableIntAdapter.fromJson(reader)

                9 -> resolutionHeight = nullableIntAdapter.fromJson(reader)

            }
        }
        reader.endObject()

        // All six defaulted keys seen leaves -1 with bits 2 to 7 cleared, which is 0xFFFFFF03, so
        // every value is known and the primary constructor is called; the !! calls hold because
        // each variable starts non-null and a null read throws.
        if (mask == 0xFFFFFF03.toInt()) {
            if (id == null) throw Util.missingProperty("id", "id", reader)
            if (drivePathInfo == null) throw Util.missingProperty("drivePathInfo", "drive_path_info", reader)
            return File(
                id,
                drivePathInfo,
                played!!,
                isLocal!!,
                watchedDuration!!,
                size,
                totalDuration!!,
                realTotalDuration,
                resolutionWidth,
                resolutionHeight
            )
        }

        // Some defaulted key was missing, e.g. without played the mask is 0xFFFFFF07 with bit 2
        // set, so Kotlin's default-argument constructor, taking the mask and a marker after the
        // ten values, uses File's own default instead of the placeholder false.
        val localConstructorRef = constructorRef
        val constructor = localConstructorRef ?: File::class.java.getDeclaredConstructor(
            String::class.java,
            DrivePath::class.java,
            Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            Long::class.javaObjectType,
            Long::class.javaPrimitiveType,
            Long::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // Required values are checked on this path too, since the mask does not track id or
        // drivePathInfo.
        if (id == null) throw Util.missingProperty("id", "id", reader)
        if (drivePathInfo == null) throw Util.missingProperty("drivePathInfo", "drive_path_info", reader)

        return constructor.newInstance(
            id,
            drivePathInfo,
            played,
            isLocal,
            watchedDuration,
            size,
            totalDuration,
            realTotalDuration,
            resolutionWidth,
            resolutionHeight,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: File?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("drive_path_info")
        drivePathAdapter.toJson(writer, value_.drivePathInfo)
        writer.name("played")
        booleanAdapter.toJson(writer, value_.played)
        writer.name("is_local")
        booleanAdapter.toJson(writer, value_.isLocal)
        writer.name("watched_duration")
        longAdapter.toJson(writer, value_.watchedDuration)
        writer.name("size")
        nullableLongAdapter.toJson(writer, value_.size)
        writer.name("total_duration")
        longAdapter.toJson(writer, value_.totalDuration)
        writer.name("real_total_duration")
        nullableLongAdapter.toJson(writer, value_.realTotalDuration)
        writer.name("resolution_width")
        nullableIntAdapter.toJson(writer, value_.resolutionWidth)
        writer.name("resolution_height")
        nullableIntAdapter.toJson(writer, value_.resolutionHeight)
        writer.endObject()
    }

    /**
     * The capacity 26 is exactly the length of GeneratedJsonAdapter(File).
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("File").append(')')
    }

}
