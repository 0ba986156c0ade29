/*
 * Reads and writes M189PanUserInfoResponse JSON with Moshi. fromJson matches the five keys through
 * options, skips the others and clears one mask bit per key read. When all five appear, it uses
 * the primary constructor; otherwise a reflected synthetic constructor, cached in
 * constructorCache, fills defaults for the missing ones. One string adapter serves all four text
 * fields, and toJson writes keys in the options order.
 */
package com.netease.libclouddisk.request.m189

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M189PanUserInfoResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<M189PanUserInfoResponse>() {

    /**
     * Positions here must match the branch numbers in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "res_code", "res_message", "loginName", "hasFamily", "uMd5"
    )

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "resCode")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "hasFamily"
    )

    @Volatile
    private var constructorCache: Constructor<M189PanUserInfoResponse>? = null

    override fun fromJson(reader: JsonReader): M189PanUserInfoResponse {
        var resCode: String? = null
        var resMessage: String? = null
        var loginName: String? = null
        // 0 is only a placeholder for the primitive parameter when hasFamily is absent; the mask
        // bit makes the constructor use the default.
        var hasFamily: Int? = 0
        var uMd5: String? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // resCode
                0 -> {
                    resCode = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }

                // resMessage
                1 -> {
                    resMessage = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }

                // loginName
                2 -> {
                    loginName = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }

                // hasFamily
                3 -> {
                    hasFamily = intAdapter.fromJson(reader)
                    if (hasFamily == null) {
                        // hasFamily maps to a non-null Int, so an explicit JSON null fails here
                        // instead of falling back to 0.
                        throw Util.unexpectedNull("hasFamily", "hasFamily", reader)
                    }
                    mask = mask and 0xfffffff7.toInt()
                }

                // uMd5
                4 -> {
                    uMd5 = stringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // -32 is 0xFFFFFFE0, with bits 0 to 4 cleared, meaning every key was read.
        if (mask == -32) {
            return M189PanUserInfoResponse(
                resCode = resCode,
                resMessage = resMessage,
                loginName = loginName,
                hasFamily = hasFamily!!,
                uMd5 = uMd5
            )
        }
        val localConstructor: Constructor<M189PanUserInfoResponse> =
            constructorCache ?: M189PanUserInfoResponse::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorCache = it }
        // Example: a reply with only res_code and loginName leaves bits 1, 3 and 4 set (mask
        // 0xFFFFFFFA, or -6), so resMessage and uMd5 become null and hasFamily becomes 0.
        return localConstructor.newInstance(resCode, resMessage, loginName, hasFamily, uMd5, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: M189PanUserInfoResponse?) {
        // Null values are refused; wrap the adapter with nullSafe to write them.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("res_code")
        stringAdapter.toJson(writer, value_.resCode)
        writer.name("res_message")
        stringAdapter.toJson(writer, value_.resMessage)
        writer.name("loginName")
        stringAdapter.toJson(writer, value_.loginName)
        writer.name("hasFamily")
        intAdapter.toJson(writer, value_.hasFamily)
        writer.name("uMd5")
        stringAdapter.toJson(writer, value_.uMd5)
        writer.endObject()
    }

    /**
     * 45 is the exact length of the built text.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("M189PanUserInfoResponse").append(')')
    }
}
