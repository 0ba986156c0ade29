/*
 * Reads and writes SMSCodeResponse as a JSON object with one key, lock_period, which maps to the
 * lockPeriod constructor argument. fromJson walks the object's keys into a nullable local and
 * builds the response only after endObject; toJson writes the single key back.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SMSCodeResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SMSCodeResponse>() {
    val options: JsonReader.Options = JsonReader.Options.of("lock_period")
    val lockPeriodAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "lockPeriod")
    override fun fromJson(reader: JsonReader): SMSCodeResponse {
        reader.beginObject()
        var lockPeriod: Int? = null
        while (reader.hasNext()) {
            // selectName gives 0 for lock_period and -1 for any other key, whose name and value
            // are skipped; a repeated lock_period overwrites the earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    lockPeriod = lockPeriodAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lockPeriod", "lock_period", reader)
                }
            }
        }
        reader.endObject()
        // An absent lock_period fails here with missingProperty rather than defaulting to zero.
        return SMSCodeResponse(
            lockPeriod = lockPeriod ?: throw Util.missingProperty("lockPeriod", "lock_period", reader)
        )
    }
    override fun toJson(writer: JsonWriter, value_: SMSCodeResponse?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("lock_period")
        lockPeriodAdapter.toJson(writer, value_.lockPeriod)
        writer.endObject()
    }
    override fun toString(): String = StringBuilder(37).apply { append("GeneratedJsonAdapter(", "SMSCodeResponse", ")") }.toString()
}
