/*
 * Reads and writes the QR-code reply with Moshi, sharing one string adapter for both fields.
 * fromJson matches each key against a fixed option list, skips unknown keys and builds the object
 * only after the whole JSON object is consumed. A field that is null or absent raises a
 * JsonDataException naming that field instead of yielding a partial object.
 */
package com.netease.libclouddisk.request.ali

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class AliPanQRCodeResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AliPanQRCodeResponse>() {
    /**
     * Option indexes follow this order: 0 is qrCodeUrl and 1 is sid, matching the branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("qrCodeUrl",
        "sid")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "qrCodeUrl")

    override fun fromJson(reader: JsonReader): AliPanQRCodeResponse {
        reader.beginObject()
        var qrCodeUrl: String? = null
        var sid: String? = null
        while (reader.hasNext()) {
            // selectName gives -1 for any key not in options; for
            // {"qrCodeUrl":"u","sid":"s","x":1}, key x is skipped and the other two are kept.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null fails at once, while a repeated key just overwrites the
                // earlier value.
                0 -> qrCodeUrl = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("qrCodeUrl", "qrCodeUrl", reader)
                1 -> sid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sid", "sid", reader)
            }
        }
        reader.endObject()
        // Checked after endObject, so a body holding only qrCodeUrl fails here on sid.
        return AliPanQRCodeResponse(
            qrCodeUrl = qrCodeUrl ?: throw Util.missingProperty("qrCodeUrl", "qrCodeUrl", reader),
            sid = sid ?: throw Util.missingProperty("sid", "sid", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AliPanQRCodeResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Fields are always written in the same order, qrCodeUrl then sid.
        writer.beginObject()
        writer.name("qrCodeUrl")
        stringAdapter.toJson(writer, value.qrCodeUrl)
        writer.name("sid")
        stringAdapter.toJson(writer, value.sid)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AliPanQRCodeResponse)"
}
