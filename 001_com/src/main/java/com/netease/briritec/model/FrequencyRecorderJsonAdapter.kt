/*
 * Converts FrequencyRecorder to and from a JSON object keyed times and last_occur_time. fromJson
 * accepts the keys in any order and keeps a bit mask of which fields were present. When both are
 * present it calls the primary constructor. Otherwise it finds, caches and calls Kotlin's
 * synthetic defaults constructor by reflection, so absent fields get their declared defaults.
 * toJson always writes both fields.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FrequencyRecorderJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FrequencyRecorder>() {
    /**
     * The key order here sets the indices that selectName returns: 0 for times, 1 for
     * last_occur_time, and -1 for any other key.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("times", "last_occur_time")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "times",
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(),
        "lastOccurTime",
    )

    /**
     * Cached defaults constructor, volatile so other threads see it once it is set; two threads
     * racing may each look it up once.
     */
    @Volatile
    private var constructorRef: Constructor<FrequencyRecorder>? = null

    override fun toString(): String = "GeneratedJsonAdapter(FrequencyRecorder)"

    override fun fromJson(reader: JsonReader): FrequencyRecorder {
        var times: Int? = 0
        var lastOccurTime: Long? = 0L
        // Every bit starts set, meaning use the default, and each field read clears its own bit.
        // With both keys present the mask ends at -1 & ~1 & ~2 = -4.
        var mask0 = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is dropped together with its whole value, nested or not.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A repeated key overwrites the earlier value. An explicit JSON null throws
                    // rather than falling back to the default.
                    times = intAdapter.fromJson(reader)
                    if (times == null) {
                        throw Util.unexpectedNull("times", "times", reader)
                    }
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    lastOccurTime = longAdapter.fromJson(reader)
                    if (lastOccurTime == null) {
                        throw Util.unexpectedNull(
                            "lastOccurTime",
                            "last_occur_time",
                            reader,
                        )
                    }
                    mask0 = mask0 and 2.inv()
                }
            }
        }

        reader.endObject()

        return if (mask0 == -4) {
            FrequencyRecorder(
                times = times as Int,
                lastOccurTime = lastOccurTime as Long,
            )
        } else {
            // Example: with only times present the mask is -2, so bit 2 is still set and the
            // constructor uses the default 0 for lastOccurTime, ignoring the placeholder passed
            // for it.
            val localConstructor = constructorRef

            val ctor = localConstructor ?: FrequencyRecorder::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also {
                constructorRef = it
            }

            ctor.newInstance(
                times,
                lastOccurTime,
                Integer.valueOf(mask0),
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: FrequencyRecorder?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }

        writer.beginObject()

        writer.name("times")
        intAdapter.toJson(writer, value.times)

        writer.name("last_occur_time")
        longAdapter.toJson(writer, value.lastOccurTime)

        writer.endObject()
    }
}
