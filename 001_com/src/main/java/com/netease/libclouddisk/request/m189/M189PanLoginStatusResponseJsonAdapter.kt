/*
 * Converts login-status JSON to M189PanLoginStatusResponse and back with Moshi. fromJson reads the
 * object once, matches keys through options and clears one mask bit for each key it reads. If
 * every key was seen, it calls the primary constructor; otherwise it calls a reflected
 * defaults-aware constructor kept in constructorCache. statusAdapter serves both integer fields,
 * and toJson writes the four keys in a fixed order.
 */
package com.netease.libclouddisk.request.m189

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M189PanLoginStatusResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<M189PanLoginStatusResponse>() {

    /**
     * Index positions here are the branch numbers in fromJson, so adding or reordering keys must
     * keep both in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "qr_code_status", "token_data", "wait_time", "max_retry_times"
    )

    private val statusAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "status")

    private val tokenDataAdapter: JsonAdapter<M139PanLoginStatusData?> =
        moshi.adapter(M139PanLoginStatusData::class.java, emptySet(), "tokenData")

    private val waitTimeAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "waitTime")

    @Volatile
    private var constructorCache: Constructor<M189PanLoginStatusResponse>? = null

    override fun fromJson(
        reader: JsonReader,
    ): M189PanLoginStatusResponse {
        var status: Int? = 0
        var tokenData: M139PanLoginStatusData? = null
        var waitTime: Long? = null
        var retryTimes: Int? = 0
        // Starts with every bit set; bits 0 to 3 stay set for keys never read, which tells the
        // synthetic constructor to use those parameters' defaults.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // status
                0 -> {
                    status = statusAdapter.fromJson(reader)
                    if (status == null) {
                        // An explicit JSON null for a non-null Int is rejected rather than
                        // defaulted, with an error naming both the property and the JSON key.
                        throw Util.unexpectedNull("status", "qr_code_status", reader)
                    }
                    mask = mask and 0xfffffffe.toInt()
                }

                // tokenData
                1 -> {
                    tokenData = tokenDataAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }

                // waitTime
                2 -> {
                    waitTime = waitTimeAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }

                // retryTimes
                3 -> {
                    retryTimes = statusAdapter.fromJson(reader)
                    if (retryTimes == null) {
                        throw Util.unexpectedNull("retryTimes", "max_retry_times", reader)
                    }
                    mask = mask and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // Reading all four keys clears bits 0 to 3 of 0xFFFFFFFF, giving 0xFFFFFFF0, so the plain
        // constructor can take the values directly.
        if (mask == 0xfffffff0.toInt()) {
            return M189PanLoginStatusResponse(
                status = status!!,
                tokenData = tokenData,
                waitTime = waitTime,
                retryTimes = retryTimes!!
            )
        }
        // Looked up once by reflection and stored in the volatile field; threads racing here would
        // each store the same constructor.
        val localConstructor: Constructor<M189PanLoginStatusResponse> =
            constructorCache ?: M189PanLoginStatusResponse::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                M139PanLoginStatusData::class.java,
                Long::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorCache = it }
        // Example: a reply with only qr_code_status and max_retry_times leaves bits 1 and 2 set
        // (mask 0xFFFFFFF6), so tokenData and waitTime take their declared defaults; the final
        // null fills the marker parameter.
        return localConstructor.newInstance(
            status,
            tokenData,
            waitTime,
            retryTimes,
            mask,
            null
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: M189PanLoginStatusResponse?,
    ) {
        // Writing a null value is refused; callers needing that must wrap the adapter with
        // nullSafe.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("qr_code_status")
        statusAdapter.toJson(writer, value_.status)
        writer.name("token_data")
        tokenDataAdapter.toJson(writer, value_.tokenData)
        writer.name("wait_time")
        waitTimeAdapter.toJson(writer, value_.waitTime)
        writer.name("max_retry_times")
        statusAdapter.toJson(writer, value_.retryTimes)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(48) {
            append("GeneratedJsonAdapter(").append("M189PanLoginStatusResponse")
                .append(')')
        }
}
