/*
 * Parses and writes TVQRCodeResponse by mapping the JSON keys qrcode_url, token and
 * expired_in_second to constructor arguments. fromJson collects each value into a nullable local
 * and rejects an explicit null at once. After the object closes, it rejects any absent key before
 * calling the constructor, so all three keys are required. toJson writes the same three keys in a
 * fixed order.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TVQRCodeResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TVQRCodeResponse>() {
    /**
     * Option indexes 0, 1 and 2 follow this key order and are the branch numbers in fromJson, so
     * reordering the names means renumbering the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("qrcode_url", "token", "expired_in_second")

    /**
     * One String adapter serves both qrcode_url and token.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "qrcodeUrl")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "expiredInSecond")

    override fun fromJson(reader: JsonReader): TVQRCodeResponse {
        reader.beginObject()
        var qrcodeUrl: String? = null
        var token: String? = null
        var expiredInSecond: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped, name and value together, so extra server fields do
                    // not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A repeated key overwrites the earlier value, so the last one wins.
                    qrcodeUrl = stringAdapter.fromJson(reader)
                    // An explicit JSON null throws unexpectedNull here, while an absent key only
                    // fails after the loop, with missingProperty.
                    if (qrcodeUrl == null) {
                        throw Util.unexpectedNull("qrcodeUrl", "qrcode_url", reader)
                    }
                }

                1 -> {
                    token = stringAdapter.fromJson(reader)
                    if (token == null) {
                        throw Util.unexpectedNull("token", "token", reader)
                    }
                }

                2 -> {
                    expiredInSecond = intAdapter.fromJson(reader)
                    if (expiredInSecond == null) {
                        throw Util.unexpectedNull("expiredInSecond", "expired_in_second", reader)
                    }
                }
            }
        }
        reader.endObject()
        // These checks run after endObject, so {"token":"t","expired_in_second":60} fails here on
        // qrcode_url.
        if (qrcodeUrl == null) {
            throw Util.missingProperty("qrcodeUrl", "qrcode_url", reader)
        }
        if (token == null) {
            throw Util.missingProperty("token", "token", reader)
        }
        if (expiredInSecond == null) {
            throw Util.missingProperty("expiredInSecond", "expired_in_second", reader)
        }
        return TVQRCodeResponse(
            qrcodeUrl = qrcodeUrl,
            token = token,
            expiredInSecond = expiredInSecond
        )
    }

    override fun toJson(writer: JsonWriter, value: TVQRCodeResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("qrcode_url")
        stringAdapter.toJson(writer, value.qrcodeUrl)
        writer.name("token")
        stringAdapter.toJson(writer, value.token)
        writer.name("expired_in_second")
        intAdapter.toJson(writer, value.expiredInSecond)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("TVQRCodeResponse").append(')')
    }
}
