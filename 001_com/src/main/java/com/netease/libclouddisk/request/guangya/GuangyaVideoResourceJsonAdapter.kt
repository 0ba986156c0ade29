/*
 * Converts GuangyaVideoResource to and from JSON with Moshi. The nested info object goes to
 * Moshi's adapter for GuangyaVideoResourceInfo, and bizId goes to a nullable String adapter.
 * fromJson records in a bit mask which of the two keys appeared. If both appeared it calls the
 * constructor directly. Otherwise it passes the mask to the reflectively found defaults
 * constructor, so missing fields take their declared defaults.
 */
package com.netease.libclouddisk.request.guangya

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GuangyaVideoResourceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GuangyaVideoResource>() {
    private val options: JsonReader.Options = JsonReader.Options.of("info", "bizId")

    private val infoAdapter: JsonAdapter<GuangyaVideoResourceInfo> =
        moshi.adapter(GuangyaVideoResourceInfo::class.java,
 emptySet(), "info")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
 emptySet(), "bizId")

    @Volatile
    private var cachedConstructor: Constructor<GuangyaVideoResource>? = null

    override fun fromJson(reader: JsonReader): GuangyaVideoResource {
        var info: GuangyaVideoResourceInfo? = null
        var bizId: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well consumes a whole unknown nested object or array,
                    // which keeps the reader positioned on the next name.
                    reader.skipValue()
                }
                0 -> {
                    info = infoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    bizId = stringAdapter.fromJson(reader)
                    // A repeated key just overwrites the earlier value; its bit is already clear,
                    // so the mask does not change.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return GuangyaVideoResource(
                info = info,
                bizId = bizId
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<GuangyaVideoResource> = this.cachedConstructor ?: GuangyaVideoResource::class.java.getDeclaredConstructor(GuangyaVideoResourceInfo::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
            return localConstructor.newInstance(
                info,
                bizId,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: GuangyaVideoResource?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both keys are always named; whether a null value shows up in the output depends on the
        // writer's serializeNulls setting.
        writer.name("info")
        infoAdapter.toJson(writer, value.info)
        writer.name("bizId")
        stringAdapter.toJson(writer, value.bizId)
        writer.endObject()
    }

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("GuangyaVideoResource").append(')')
    }
}
