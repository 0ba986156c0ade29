/*
 * Converts DownloadSource to and from a JSON object with seven snake_case keys, using Moshi.
 * fromJson walks the object once. It stores each known key in a local and clears that key's bit in
 * an int mask. It then builds the value with the plain constructor when all seven keys were seen,
 * and otherwise with a reflective defaults constructor that is looked up once and cached in a
 * volatile field. toJson writes the same seven keys in a fixed order. For each field, its index in
 * options, its mask bit and its constructor parameter position must stay in step.
 */
package com.netease.briritec.source

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DownloadSourceJsonAdapter(moshi: Moshi) : JsonAdapter<DownloadSource>() {
    /**
     * The index of each name here is what selectName returns. It is also the mask bit cleared for
     * that field, so reordering these names means changing both the when branches and the mask
     * constants.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type", "user_id", "nick_name", "device_id", "path", "create_time", "update_time"
    )

    /**
     * All five text fields share this adapter, for reading and for writing.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "type"
    )

    /**
     * Both timestamps share this adapter.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java, emptySet(), "createTime"
    )

    /**
     * Caches the defaults constructor, and is volatile so a value stored by one thread is seen by
     * others. Two threads may both resolve it and both store it; they get equal constructors, so
     * the race only repeats the lookup.
     */
    @Volatile
    private var constructor: Constructor<DownloadSource>? = null

    override fun fromJson(reader: JsonReader): DownloadSource {
        var type: String? = null
        var userId: String? = null
        var nickName: String? = null
        var deviceId: String? = null
        var path: String? = null
        // The timestamps start at 0L rather than null, so the later casts and reflective unboxing
        // never meet null. When a timestamp is absent, its bit stays set and the constructor's
        // default replaces this 0L.
        var createTime: Long? = 0L
        var updateTime: Long? = 0L
        // Starts with all 32 bits set. Bit i is cleared when the key at options index i is read,
        // so the bits still set mark parameters that take their defaults.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped together with its whole value, including any
                    // nested object or array.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A key that is present with a JSON null fails here instead of falling back to
                    // the default; only an absent key gets the default.
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "type", "type", reader
                    )
                    // If a key repeats, the later value overwrites the earlier one, and clearing a
                    // bit that is already clear changes nothing.
                    mask = mask and 0xfffffffe.toInt()
                }

                1 -> {
                    userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "userId", "user_id", reader
                    )
                    mask = mask and 0xfffffffd.toInt()
                }

                2 -> {
                    nickName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "nickName", "nick_name", reader
                    )
                    mask = mask and 0xfffffffb.toInt()
                }

                3 -> {
                    deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "deviceId", "device_id", reader
                    )
                    mask = mask and 0xfffffff7.toInt()
                }

                4 -> {
                    path = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "path", "path", reader
                    )
                    mask = mask and 0xffffffef.toInt()
                }

                5 -> {
                    createTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "createTime", "create_time", reader
                    )
                    mask = mask and 0xffffffdf.toInt()
                }

                6 -> {
                    updateTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "updateTime", "update_time", reader
                    )
                    mask = mask and 0xffffffbf.toInt()
                }
            }
        }
        reader.endObject()
        // Every defaulted parameter was read: use the primary constructor, else the defaults constructor
        return if (mask == 0xffffff80.toInt()) {
            // 0xffffff80 is -1 with bits 0 to 6 cleared, so this branch runs only when all seven
            // keys were present. The casts cannot fail, because each branch that set a local
            // rejected null.
            DownloadSource(
                type = type as String,
                userId = userId as String,
                nickName = nickName as String,
                deviceId = deviceId as String,
                path = path as String,
                createTime = createTime as Long,
                updateTime = updateTime as Long,
            )
        } else {
            // Example: JSON without path leaves bit 4 set, so the mask is 0xffffff90 and this
            // branch runs. The looked-up signature is the seven field types, followed by the int
            // mask and the DefaultConstructorMarker that Kotlin appends to its defaults
            // constructor.
            val localConstructor: Constructor<DownloadSource> = this.constructor
                ?: (DownloadSource::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructor = it })
            // Any string still null here has its bit set, and the defaults constructor replaces
            // such values. The trailing null fills the marker parameter.
            localConstructor.newInstance(
                type,
                userId,
                nickName,
                deviceId,
                path,
                createTime,
                updateTime,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DownloadSource?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All seven keys are written, in options order and under the names fromJson expects.
        // Because none of these values are null, reading the output back takes the primary
        // constructor branch.
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("user_id")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("nick_name")
        stringAdapter.toJson(writer, value_.nickName)
        writer.name("device_id")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("path")
        stringAdapter.toJson(writer, value_.path)
        writer.name("create_time")
        longAdapter.toJson(writer, value_.createTime)
        writer.name("update_time")
        longAdapter.toJson(writer, value_.updateTime)
        writer.endObject()
    }

    override fun toString(): String {
        // 36 is the exact length of the result: 21 characters for the prefix, 14 for the class
        // name and 1 for the closing parenthesis.
        return buildString(36) {
            append("GeneratedJsonAdapter(").append("DownloadSource").append(')')
        }
    }
}
