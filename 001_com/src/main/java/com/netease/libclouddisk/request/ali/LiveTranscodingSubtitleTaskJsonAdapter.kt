/*
 * Converts LiveTranscodingSubtitleTask to and from a JSON object with the keys language, status
 * and url. fromJson reads the object key by key and clears one bit in a mask for each known key it
 * sees. If all three keys were present, it calls the normal constructor. Otherwise it calls the
 * Kotlin defaults constructor, found by reflection once and cached in constructorRef. toJson
 * writes the three keys in a fixed order.
 */
package com.netease.libclouddisk.request.ali

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LiveTranscodingSubtitleTaskJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LiveTranscodingSubtitleTask>() {
    /**
     * The index order here must match the when branches in fromJson: language is 0, status is 1
     * and url is 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("language", "status",
        "url")

    /**
     * This one String adapter is shared by all three properties.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "language")

    /**
     * Filled on first use and then reused. Volatile lets other threads see the cached value; if
     * two threads race, the lookup just runs twice.
     */
    @Volatile
    private var constructorRef: Constructor<LiveTranscodingSubtitleTask>? = null


    override fun toString(): String = "GeneratedJsonAdapter(${"LiveTranscodingSubtitleTask"})"

    override fun fromJson(reader: JsonReader): LiveTranscodingSubtitleTask {
        var language: String? = null
        var status: String? = null
        var url: String? = null

        // A cleared bit marks a field that was present in the JSON
        var bitCache = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for any other key.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in a
                    // response do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    language = stringAdapter.fromJson(reader)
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
        // All three low bits cleared means every key was present. Example: if url is missing,
        // bitCache ends as 0xfffffffc, bit 2 stays set, and the else branch runs.
        if (bitCache == 0xfffffff8.toInt()) {
            return LiveTranscodingSubtitleTask(
                language = language,
                status = status,
                url = url
            )
        } else {
            // Missing fields: use the defaults constructor with the presence mask
            val localConstructor: Constructor<LiveTranscodingSubtitleTask> =
                constructorRef ?: LiveTranscodingSubtitleTask::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // Set bits in the mask tell the defaults constructor which arguments to replace with
            // their declared defaults, here null. The trailing null fills the marker parameter.
            return localConstructor.newInstance(
                language,
                status,
                url,
                bitCache,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: LiveTranscodingSubtitleTask?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written even when its value is null. Whether a null actually appears in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("language")
        stringAdapter.toJson(writer, value.language)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
