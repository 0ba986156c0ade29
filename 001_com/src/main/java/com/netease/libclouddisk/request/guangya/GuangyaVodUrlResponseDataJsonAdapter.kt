/*
 * Converts GuangyaVodUrlResponseData to and from JSON with Moshi. The three string fields share
 * one String adapter, and urlDuration uses a nullable Int adapter. fromJson clears one bit of a
 * mask for each recognized key. It then calls the constructor directly when all four keys were
 * seen, or passes the mask to the cached reflective defaults constructor otherwise. toJson writes
 * the four keys in the same order as the options list and rejects a null value.
 */
package com.netease.libclouddisk.request.guangya

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GuangyaVodUrlResponseDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GuangyaVodUrlResponseData>() {
    /**
     * Positions 0 to 3 here are the cases handled in fromJson; note that the JSON key signedURL
     * differs in case from the property signedUrl.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("signedURL", "urlDuration", "speedupSignature", "requestId")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "signedURL")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "urlDuration")

    @Volatile
    private var cachedConstructor: Constructor<GuangyaVodUrlResponseData>?
        = null

    override fun fromJson(reader: JsonReader): GuangyaVodUrlResponseData {
        var signedUrl: String? = null
        var urlDuration: Int? = null
        var speedupSignature: String? = null
        var requestId: String? = null
        // Bits 0 to 3 stand for signedUrl, urlDuration, speedupSignature and requestId, in that
        // order; a bit still set after the loop means that parameter takes its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    signedUrl = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    urlDuration = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    speedupSignature = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    requestId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // Example: {"signedURL":"a","requestId":"r"} clears bits 0 and 3 and leaves 0xfffffff6, so
        // the defaults constructor gives urlDuration 0 and speedupSignature null.
        if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return GuangyaVodUrlResponseData(
                signedUrl = signedUrl,
                urlDuration = urlDuration,
                speedupSignature = speedupSignature,
                requestId = requestId
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<GuangyaVodUrlResponseData> =
                this.cachedConstructor?: GuangyaVodUrlResponseData::class.java
                .getDeclaredConstructor(String::class.java, Int::class.javaObjectType, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
            // The trailing null fills the marker parameter, which exists only to keep the defaults
            // constructor's signature distinct from the primary one.
            return localConstructor.newInstance(
                signedUrl,
                urlDuration,
                speedupSignature,
                requestId,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: GuangyaVodUrlResponseData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("signedURL")
        stringAdapter.toJson(writer, value.signedUrl)
        writer.name("urlDuration")
        // A null urlDuration is passed to the writer as null rather than replaced by the 0
        // default.
        intAdapter.toJson(writer, value.urlDuration)
        writer.name("speedupSignature")
        stringAdapter.toJson(writer, value.speedupSignature)
        writer.name("requestId")
        stringAdapter.toJson(writer, value.requestId)
        writer.endObject()
    }

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("GuangyaVodUrlResponseData").append(')')
    }
}
