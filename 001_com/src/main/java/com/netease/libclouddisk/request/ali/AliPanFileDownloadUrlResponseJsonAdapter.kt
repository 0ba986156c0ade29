/*
 * Converts AliPanFileDownloadUrlResponse to and from a JSON object with Moshi. fromJson records
 * which of the three keys appeared in a mask, skips unknown keys, and builds the object directly
 * or through the cached default-argument constructor.
 */
package com.netease.libclouddisk.request.ali

import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AliPanFileDownloadUrlResponseJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<AliPanFileDownloadUrlResponse>() {
    @Volatile
    var constructorRef: Constructor<AliPanFileDownloadUrlResponse>? = null
    /**
     * The when branches below rely on url, method and expiration holding indexes 0, 1 and 2.
     */
    val options: JsonReader.Options = JsonReader.Options.of("url", "method", "expiration")
    val stringAdapter: com.squareup.moshi.JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "url")
    override fun fromJson(reader: JsonReader): AliPanFileDownloadUrlResponse {
        reader.beginObject()
        var url: String? = null
        var method: String? = null
        var expiration: String? = null
        // Each bit still set marks a field that was not read and takes its default
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    url = stringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    method = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    expiration = stringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with bits 0 to 2 cleared, so all three keys were read; a reply carrying only
        // url leaves -2 and goes through reflection.
        if (mask == -8) {
            return AliPanFileDownloadUrlResponse(url, method, expiration)
        }
        // Looked up once and stored in constructorRef for later partial replies.
        val constructor = this.constructorRef ?: AliPanFileDownloadUrlResponse::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // Set bits in mask make those parameters take their defaults; null fills the marker
        // parameter.
        return constructor.newInstance(url, method, expiration, mask, null)
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: AliPanFileDownloadUrlResponse?) {
        // A null value is rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("method")
        stringAdapter.toJson(writer, value_.method)
        writer.name("expiration")
        stringAdapter.toJson(writer, value_.expiration)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 51 is exactly the length of the returned label.
        return StringBuilder(51).append("GeneratedJsonAdapter(AliPanFileDownloadUrlResponse)").toString()
    }
}
