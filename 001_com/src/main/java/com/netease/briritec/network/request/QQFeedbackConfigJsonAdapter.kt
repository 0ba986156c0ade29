/*
 * Reads and writes QQFeedbackConfig as a JSON object with the keys group_number, key, stay_on and
 * qrcode, and skips any other key. fromJson collects values into nullable locals and throws at
 * once on an explicit JSON null. After the object ends, it throws missingProperty for any required
 * key that never appeared. A bit mask records whether stay_on was read. If it was, the public
 * constructor is called directly; if not, a reflectively found Kotlin defaults constructor
 * receives the mask, so stayOn takes its declared default. toJson writes all four keys in a fixed
 * order.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class QQFeedbackConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<QQFeedbackConfig>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("group_number", "key", "stay_on", "qrcode")

    private val groupNumberAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!,
        emptySet(),
        "groupNumber"
    )

    private val keyAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "key"
    )

    private val stayOnAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!,
        emptySet(),
        "stayOn"
    )

    @Volatile private var constructorCache: Constructor<QQFeedbackConfig>? = null

    override fun fromJson(reader: JsonReader): QQFeedbackConfig {
        // Starts as false but only counts when the mask shows stay_on was read; otherwise the
        // defaults constructor ignores this argument.
        var stayOn: Boolean? = false
        var groupNumber: Long? = null
        var key: String? = null
        var qrcode: String? = null
        // All bits set means every defaultable parameter is still unset. Only bit 2 (value 4) is
        // ever cleared, and it corresponds to stayOn, the third constructor parameter.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    groupNumber = groupNumberAdapter.fromJson(reader)
                    if (groupNumber == null) {
                        throw Util.unexpectedNull(
                            "groupNumber",
                            "group_number",
                            reader
                        )
                    }
                }

                1 -> {
                    key = keyAdapter.fromJson(reader)
                    if (key == null) {
                        throw Util.unexpectedNull("key", "key", reader)
                    }
                }

                2 -> {
                    stayOn = stayOnAdapter.fromJson(reader)
                    if (stayOn == null) {
                        throw Util.unexpectedNull("stayOn", "stay_on", reader)
                    }
                    // Clears bit 2: -1 and 0xfffffffb gives 0xfffffffb, which marks stayOn as
                    // explicitly provided.
                    mask = mask and 0xfffffffb.toInt()
                }

                3 -> {
                    // qrcode is also a String, so the key adapter is reused for it.
                    qrcode = keyAdapter.fromJson(reader)
                    if (qrcode == null) {
                        throw Util.unexpectedNull(
                            "qrcode",
                            "qrcode",
                            reader
                        )
                    }
                }
            }
        }
        reader.endObject()
        // True only when stay_on was read, so every argument is known and the public constructor
        // can be called; e.g. {"group_number":1,"key":"a","stay_on":true,"qrcode":"b"} takes this
        // branch.
        if (mask == 0xfffffffb.toInt()) {
            groupNumber ?: throw Util.missingProperty("groupNumber", "group_number", reader)
            key ?: throw Util.missingProperty("key", "key", reader)
            qrcode ?: throw Util.missingProperty("qrcode", "qrcode", reader)
            return QQFeedbackConfig(groupNumber, key, stayOn as Boolean, qrcode)
        }
        // Reached when stay_on was absent, e.g. {"group_number":1,"key":"a","qrcode":"b"}, where
        // mask is still -1.
        var localConstructor = constructorCache
        if (localConstructor == null) {
            localConstructor = QQFeedbackConfig::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                constructorCache = it
            }
        }
        // With mask -1, the defaults constructor substitutes false for stayOn. The required values
        // are still checked first, and missingProperty is thrown if any of them is absent.
        val result = localConstructor.newInstance(
            groupNumber ?: throw Util.missingProperty("groupNumber", "group_number", reader),
            key ?: throw Util.missingProperty("key", "key", reader),
            stayOn,
            qrcode ?: throw Util.missingProperty("qrcode", "qrcode", reader),
            mask,
            /* DefaultConstructorMarker= */null
        )
        return result!!
    }

    /**
     * Writes stay_on even when it holds the default false, so reading this output back always
     * takes the direct-constructor branch.
     */
    override fun toJson(writer: JsonWriter, value_: QQFeedbackConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("group_number")
        groupNumberAdapter.toJson(writer, value_.groupNumber)
        writer.name("key")
        keyAdapter.toJson(writer, value_.key)
        writer.name("stay_on")
        stayOnAdapter.toJson(writer, value_.stayOn)
        writer.name("qrcode")
        keyAdapter.toJson(writer, value_.qrcode)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(38) {
            append("GeneratedJsonAdapter(").append("QQFeedbackConfig").append(')')
        }
}
