/*
 * Reads and writes the QR status reply with Moshi, keeping separate string adapters for authCode
 * and status. Unknown keys are skipped. authCode keeps whatever the stream gave, including null or
 * nothing at all, while status must be present and non-null or parsing throws a JsonDataException
 * naming it.
 */
package com.netease.libclouddisk.request.ali

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class AliPanQRCodeStatusResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AliPanQRCodeStatusResponse>() {
    /**
     * Index 0 maps to authCode and 1 to status in fromJson's branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("authCode",
        "status")

    private val authCodeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "authCode")

    private val statusAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "status")

    override fun fromJson(reader: JsonReader): AliPanQRCodeStatusResponse {
        reader.beginObject()
        var authCode: String? = null
        var status: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // No null check here: {"authCode":null,"status":"s"} yields a null authCode, which
                // RunStatusCallback treats as no code yet and answers by scheduling another check.
                0 -> authCode = authCodeAdapter.fromJson(reader)
                1 -> status = statusAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
                    reader)
            }
        }
        reader.endObject()
        // authCode has no missing-property check, so a body holding only status still builds an
        // object with authCode null.
        return AliPanQRCodeStatusResponse(
            authCode = authCode,
            status = status ?: throw Util.missingProperty("status", "status", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AliPanQRCodeStatusResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes authCode before status, the same order as the options list.
        writer.beginObject()
        writer.name("authCode")
        authCodeAdapter.toJson(writer, value.authCode)
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AliPanQRCodeStatusResponse)"
}
