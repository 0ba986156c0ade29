/*
 * Converts between a JSON object with the keys signedURL and urlDuration and
 * GuangyaResDownloadUrlData. fromJson matches each name against a prebuilt options table, hands
 * the value to a per-type adapter and clears one bit of a mask for each key it reads. The mask
 * then chooses between the plain constructor and a defaults constructor that is looked up by
 * reflection once and cached. toJson always writes both keys in fixed order.
 */
package com.netease.libclouddisk.request.guangya

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GuangyaResDownloadUrlDataJsonAdapter(moshi: Moshi) : JsonAdapter<GuangyaResDownloadUrlData>() {
    /**
     * The order here is what selectName returns: 0 for signedURL, 1 for urlDuration and -1 for any
     * other key, which is skipped. The when branches and the mask bits depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("signedURL", "urlDuration")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "signedURL")

    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
        "urlDuration")

    @Volatile
    private var constructorRef: Constructor<GuangyaResDownloadUrlData>? = null

    override fun fromJson(reader: JsonReader): GuangyaResDownloadUrlData {
        var result: GuangyaResDownloadUrlData
        reader.beginObject()
        // Every bit starts set, and reading a key clears its bit, so a bit still set means that
        // field was absent. A repeated key overwrites the value and clears the same bit again.
        var mask0 = -1
        var signedURL: String? = null
        var urlDuration: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    signedURL = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    urlDuration = longAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bits 1 and 2 cleared, so both keys were read. If only signedURL was read,
        // mask0 is -2, and the defaults constructor gives urlDuration its declared default.
        if (mask0 == -4) {
            result = GuangyaResDownloadUrlData(
                signedURL,
                urlDuration)
        } else {
            val localConstructor = this.constructorRef
                ?: GuangyaResDownloadUrlData::class.java.getDeclaredConstructor(
                    String::class.java,
                    Long::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // The arguments are the two values, then the mask, whose set bits tell Kotlin which
            // parameters take their defaults, then null for the marker parameter.
            result = localConstructor.newInstance(
                signedURL,
                urlDuration,
                mask0,
                null)
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: GuangyaResDownloadUrlData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("signedURL")
        stringAdapter.toJson(writer, value_.signedURL)
        writer.name("urlDuration")
        longAdapter.toJson(writer, value_.urlDuration)
        writer.endObject()
    }

    override fun toString(): String {
        // 47 is the exact length: 21 characters for the prefix, 25 for the class name and 1 for
        // the closing parenthesis.
        val sb = StringBuilder(47)
            .append("GeneratedJsonAdapter(")
            .append("GuangyaResDownloadUrlData")
            .append(")")
        return sb.toString()
    }
}
