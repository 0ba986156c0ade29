/*
 * Converts ExternalStorageSource to and from a JSON object keyed type, user_id, nick_name,
 * device_id, path, create_time and update_time. While reading, fromJson records in a bit mask
 * which constructor parameters that have defaults were actually present. If all of them were
 * present, it calls the constructor directly. Otherwise it calls the synthetic defaults
 * constructor through reflection and passes the mask, so Kotlin fills in the missing values.
 * user_id and path have no defaults and must be present. toJson writes every field in a fixed
 * order.
 */
package com.netease.briritec.source

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
class ExternalStorageSourceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ExternalStorageSource>() {
    /**
     * The order of these names sets the indexes that selectName returns, and the when branches in
     * fromJson depend on them. Reordering the names would send values to the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("type", "user_id", "nick_name", "device_id", "path", "create_time",
            "update_time")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "createTime")

    @Volatile
    private var cachedConstructor: Constructor<ExternalStorageSource>? = null

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ExternalStorageSource").append(')')
    }

    override fun fromJson(reader: JsonReader): ExternalStorageSource {
        var type: String? = null
        var userId: String? = null
        var nickName: String? = null
        var deviceId: String? = null
        var path: String? = null
        var createTime: Long = 0
        var updateTime: Long = 0
        // Every bit starts set, meaning "use the default", and reading a defaulted field clears
        // its bit. Bits 0, 2, 3, 5 and 6 belong to type, nick_name, device_id, create_time and
        // update_time. Bits 1 and 4, for userId and path, are never cleared.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped, so extra fields in stored JSON do not fail
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A key present with an explicit JSON null throws instead of falling back to
                    // the default.
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                    mask = mask and 0xfffffffe.toInt()
                }

                1 ->
                    userId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("userId", "user_id", reader)

                2 -> {
                    nickName = stringAdapter.fromJson(reader)
                    if (nickName == null) {
                        throw Util.unexpectedNull("nickName", "nick_name", reader)
                    }
                    mask = mask and 0xfffffffb.toInt()
                }

                3 -> {
                    deviceId = stringAdapter.fromJson(reader)
                    if (deviceId == null) {
                        throw Util.unexpectedNull("deviceId", "device_id", reader)
                    }
                    mask = mask and 0xfffffff7.toInt()
                }

                4 ->
                    path = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("path", "path", reader)

                5 -> {
                    // The local 0 is only a placeholder. While bit 5 stays set, the defaults
                    // constructor ignores this argument and applies the declared default.
                    createTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("createTime", "create_time", reader)

                    mask = mask and 0xffffffdf.toInt()
                }

                6 -> {
                    updateTime = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("updateTime", "update_time", reader)

                    mask = mask and 0xffffffbf.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffff92 is -1 with bits 0, 2, 3, 5 and 6 cleared: 1+4+8+32+64 = 0x6d, and 0xffffffff
        // minus 0x6d gives 0xffffff92. That value means every defaulted field was read.
        if (mask == 0xffffff92.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            if (userId == null) {
                throw Util.missingProperty("userId", "user_id", reader)
            }
            if (path == null) {
                throw Util.missingProperty("path", "path", reader)
            }
            return ExternalStorageSource(
                type as String,
                userId,
                nickName as String,
                deviceId as String,
                path,
                createTime,
                updateTime
            )
        }
        // Reflectively invoke the synthetic defaults constructor
        val localConstructor: Constructor<ExternalStorageSource> = this.cachedConstructor ?:
            ExternalStorageSource::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
        // On both paths a missing user_id or path throws, and the error names both the Kotlin
        // property and the JSON key.
        if (userId == null) {
            throw Util.missingProperty("userId", "user_id", reader)
        }
        if (path == null) {
            throw Util.missingProperty("path", "path", reader)
        }
        // The mask tells the synthetic constructor which arguments to replace with defaults, and
        // the trailing null fills its marker parameter. For example, JSON without device_id leaves
        // bit 3 set, so deviceId comes from DeviceUtils.getDeviceId().
        return localConstructor.newInstance(type, userId, nickName, deviceId, path, createTime,
            updateTime, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: ExternalStorageSource?) {
        // A null value is rejected here. Callers that need null output must wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("user_id")
        stringAdapter.toJson(writer, value.userId)
        writer.name("nick_name")
        stringAdapter.toJson(writer, value.nickName)
        writer.name("device_id")
        stringAdapter.toJson(writer, value.deviceId)
        writer.name("path")
        stringAdapter.toJson(writer, value.path)
        writer.name("create_time")
        longAdapter.toJson(writer, value.createTime)
        writer.name("update_time")
        longAdapter.toJson(writer, value.updateTime)
        writer.endObject()
    }
}
