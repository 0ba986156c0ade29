/*
 * Moshi adapter for M189PanLoginQrCodeUrlResponse. fromJson maps the four keys by index, records
 * the keys it has seen in a bitmask and picks either the plain or the defaults constructor. toJson
 * writes all four keys in a fixed order. Keys outside the options list are skipped without error.
 */
package com.netease.libclouddisk.request.m189

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M189PanLoginQrCodeUrlResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<M189PanLoginQrCodeUrlResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("qrUrl", "expiresTime", "qrSign", "timestamp")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "qrUrl")

    /**
     * The boxed Long type matches both the nullable timestamp field and the constructor lookup
     * below.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "timestamp")

    @Volatile
    private var constructorRef: Constructor<M189PanLoginQrCodeUrlResponse>? = null

    override fun fromJson(reader: JsonReader): M189PanLoginQrCodeUrlResponse? {
        var qrUrl: String? = null
        var expiresTime: String? = null
        var qrSign: String? = null
        var timestamp: Long? = null
        reader.beginObject()
        // All bits are set at the start, and reading key i clears bit i, so bits 0 to 3 track
        // qrUrl, expiresTime, qrSign and timestamp.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    qrUrl = stringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    expiresTime = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    qrSign = stringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    timestamp = longAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
            }
        }
        reader.endObject()
        // -16 is ~15, meaning all four keys appeared. A key that is present with a JSON null value
        // still clears its bit, so qrUrl becomes null instead of its default "".
        if (mask == -16) {
            return M189PanLoginQrCodeUrlResponse(qrUrl, expiresTime, qrSign, timestamp)
        }
        // Bits still set in the mask mark fields that keep their default values
        val localConstructor: Constructor<M189PanLoginQrCodeUrlResponse> = this.constructorRef
            ?: M189PanLoginQrCodeUrlResponse::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Long::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // For example, if only qrUrl and timestamp are present the mask is -1 & ~1 & ~8 = -10.
        // Bits 1 and 2 stay set, so expiresTime and qrSign take their "" defaults. The trailing
        // null is the marker argument.
        return localConstructor.newInstance(qrUrl, expiresTime, qrSign, timestamp, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: M189PanLoginQrCodeUrlResponse?) {
        // A null value throws instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("qrUrl")
        stringAdapter.toJson(writer, value_.qrUrl)
        writer.name("expiresTime")
        stringAdapter.toJson(writer, value_.expiresTime)
        writer.name("qrSign")
        stringAdapter.toJson(writer, value_.qrSign)
        writer.name("timestamp")
        longAdapter.toJson(writer, value_.timestamp)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 51 equals the length of the appended text.
        return buildString(51) { append("GeneratedJsonAdapter(M189PanLoginQrCodeUrlResponse)") }
    }
}
