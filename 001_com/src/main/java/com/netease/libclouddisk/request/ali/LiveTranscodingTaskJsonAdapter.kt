/*
 * Converts LiveTranscodingTask to and from a JSON object, mapping the key template_id to
 * templateId and keeping status and url as they are. While reading, fromJson clears bit 0, 1 or 2
 * of a mask as each key appears. If any key was absent, it builds the result through the reflected
 * defaults constructor, which is cached in constructorRef after the first lookup. toJson always
 * emits all three keys.
 */
package com.netease.libclouddisk.request.ali

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LiveTranscodingTaskJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LiveTranscodingTask>() {
    /**
     * These positions must line up with the when branches in fromJson: template_id is 0, status is
     * 1 and url is 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("template_id", "status",
        "url")

    /**
     * A single String adapter handles all three properties.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "templateId")

    /**
     * Set lazily and reused across calls. Volatile makes the cached constructor visible to other
     * threads; a concurrent first call only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<LiveTranscodingTask>? = null


    override fun toString(): String = "GeneratedJsonAdapter(${"LiveTranscodingTask"})"

    override fun fromJson(reader: JsonReader): LiveTranscodingTask {
        var templateId: String? = null
        var status: String? = null
        var url: String? = null

        // A cleared bit marks a field that was present in the JSON
        var bitCache = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A key outside options yields -1; template_id, status and url yield 0, 1 and 2.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognised keys and their values are discarded rather than treated as
                    // errors.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    templateId = stringAdapter.fromJson(reader)
                    bitCache = bitCache and 0xfffffffe.toInt()
                }
                1 -> {
                    status = stringAdapter.fromJson(reader)
                    bitCache = bitCache and 0xfffffffd.toInt()
                }
                2 -> {
                    url = stringAdapter.fromJson(reader)
                    bitCache = bitCache and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // The mask equals 0xfffffff8 only when bits 0 to 2 were all cleared. Example: a JSON
        // object with only status leaves bits 0 and 2 set (0xfffffffd), so the defaults path is
        // taken.
        if (bitCache == 0xfffffff8.toInt()) {
            return LiveTranscodingTask(
                templateId = templateId,
                status = status,
                url = url
            )
        } else {
            // Missing fields: use the defaults constructor with the presence mask
            val localConstructor: Constructor<LiveTranscodingTask> =
                constructorRef ?: LiveTranscodingTask::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // The mask passed here makes each argument whose bit is still set fall back to its
            // default of null. The final null is the marker argument.
            return localConstructor.newInstance(
                templateId,
                status,
                url,
                bitCache,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: LiveTranscodingTask?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in the same order as in options. A null property still gets its name
        // written, and the writer decides whether to emit the null.
        writer.beginObject()
        writer.name("template_id")
        stringAdapter.toJson(writer, value.templateId)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
