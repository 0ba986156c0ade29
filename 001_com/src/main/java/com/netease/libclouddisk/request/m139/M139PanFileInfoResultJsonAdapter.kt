/*
 * Converts M139PanFileInfoResult to and from JSON. It maps the keys "@resultCode" and "@desc" to
 * resultCode and desc, and hands "contentInfo" to its own nested adapter. Reading skips unknown
 * keys and tracks one mask bit per property. When all three keys appear the primary constructor is
 * used; otherwise a reflectively found default-argument constructor, cached in constructorRef,
 * fills in the missing ones.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M139PanFileInfoResultJsonAdapter(moshi: Moshi) :
    JsonAdapter<M139PanFileInfoResult>() {
    val options: JsonReader.Options = JsonReader.Options.of("@resultCode", "@desc", "contentInfo")

    val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "resultCode"
    )

    val contentInfoAdapter: JsonAdapter<ContentInfo?> = moshi.adapter(
        ContentInfo::class.java,
        emptySet(),
        "contentInfo"
    )

    @Volatile
    var constructorRef: Constructor<M139PanFileInfoResult>? = null

    override fun fromJson(reader: JsonReader): M139PanFileInfoResult {
        reader.beginObject()
        var resultCode: String? = null
        var desc: String? = null
        var contentInfo: ContentInfo? = null
        var mask0 = -1
        while (reader.hasNext()) {
            val idx = reader.selectName(this.options)
            if (idx == -1) {
                reader.skipName()
                reader.skipValue()
                continue
            } else if (idx == 0) {
                resultCode = stringAdapter.fromJson(reader)
                // Bits 0, 1 and 2 stand for resultCode, desc and contentInfo. Each bit is cleared
                // once its key is seen, even when the value is null.
                mask0 = mask0 and (1.inv())
                continue
            } else if (idx == 1) {
                desc = stringAdapter.fromJson(reader)
                mask0 = mask0 and (2.inv())
                continue
            } else if (idx == 2) {
                contentInfo = contentInfoAdapter.fromJson(reader)
                mask0 = mask0 and (4.inv())
            }
        }
        reader.endObject()
        // A mask of -8 is -1 with the three low bits cleared, meaning every key was present. For
        // example, a body with only "@desc" leaves the mask at -3, so the reflective path runs and
        // resultCode and contentInfo take the constructor's defaults.
        return if (mask0 == -8) {
            M139PanFileInfoResult(
                resultCode = resultCode,
                desc = desc,
                contentInfo = contentInfo
            )
        } else {
            var localConstructor = constructorRef
            if (localConstructor == null) {
                localConstructor =
                    M139PanFileInfoResult::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        ContentInfo::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also {
                        constructorRef = it
                    }
            }
            localConstructor.newInstance(resultCode, desc, contentInfo, mask0, null)
        }
    }

    /**
     * Always writes all three keys in a fixed order, passing null values to the delegates rather
     * than leaving the key out.
     */
    override fun toJson(writer: JsonWriter, value: M139PanFileInfoResult?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("@resultCode")
        stringAdapter.toJson(writer, value.resultCode)

        writer.name("@desc")
        stringAdapter.toJson(writer, value.desc)

        writer.name("contentInfo")
        contentInfoAdapter.toJson(writer, value.contentInfo)

        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(M139PanFileInfoResult)"
}
