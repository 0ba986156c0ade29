/*
 * Reads and writes ExIf as a JSON object holding only "createTime", passing the string value to an
 * adapter obtained from Moshi. While parsing, a bit mask tracks whether the key was seen. If it
 * was, ExIf is built through its normal constructor; if not, a cached reflective constructor
 * receives the mask so the declared default applies.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ExIfJsonAdapter(moshi: Moshi) : JsonAdapter<ExIf>() {
    private val options: JsonReader.Options = JsonReader.Options.of("createTime")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String>(String::class.java, emptySet(), "createTime")

    @Volatile
    private var constructorRef: Constructor<ExIf>? = null

    /**
     * 26 is the exact length of "GeneratedJsonAdapter(ExIf)".
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("ExIf").append(')')
    }

    override fun fromJson(reader: JsonReader): ExIf {
        var createTime: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    createTime = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // -2 (0xfffffffe) means bit 0 was cleared, that is, createTime appeared in the input.
        return if (mask0 == 0xfffffffe.toInt()) {
            ExIf(
                    createTime = createTime
            )
        } else {
            val localConstructorRef = this.constructorRef
                    ?: ExIf::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            localConstructorRef.newInstance(
                    createTime,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ExIf?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("createTime")
        stringAdapter.toJson(writer, value.createTime)
        writer.endObject()
    }
}
