/*
 * Maps ExtInfoMap to and from a JSON object with "key" and "value" string members. One string
 * adapter from Moshi serves both members. fromJson clears bit 0 or bit 1 of a mask as each name is
 * matched. When both names were seen, the constructor is called with the parsed values; otherwise
 * the cached default-arguments constructor fills each missing member with the data class default.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ExtInfoMapJsonAdapter(moshi: Moshi) : JsonAdapter<ExtInfoMap>() {
    private val options: JsonReader.Options = JsonReader.Options.of("key", "value")

    /**
     * Used for both key and value, since both are nullable strings.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String>(String::class.java, emptySet(), "key")

    @Volatile
    private var constructorRef: Constructor<ExtInfoMap>? = null

    /**
     * 32 is the length of "GeneratedJsonAdapter(ExtInfoMap)".
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("ExtInfoMap").append(')')
    }

    override fun fromJson(reader: JsonReader): ExtInfoMap {
        var key: String? = null
        var value: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    key = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    value = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // -4 is 0xfffffffc, with both bits cleared. For example, input {"key":"a"} leaves -2, so
        // the reflective path runs and value gets "" rather than null. An explicit JSON null still
        // clears its bit and stays null.
        return if (mask0 == -4) {
            ExtInfoMap(
                    key = key,
                    value = value
            )
        } else {
            val localConstructorRef = this.constructorRef
                    ?: ExtInfoMap::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            localConstructorRef.newInstance(
                    key,
                    value,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ExtInfoMap?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("key")
        stringAdapter.toJson(writer, value.key)
        writer.name("value")
        stringAdapter.toJson(writer, value.value)
        writer.endObject()
    }
}
