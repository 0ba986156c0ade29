/*
 * Moshi adapter that reads and writes ChannelUri objects by hand. fromJson walks the object
 * fields, matching names through options to slots 0 and 1 and skipping unknown ones. It records in
 * a bit mask which defaulted constructor arguments were seen. When every optional field is present
 * it calls the primary constructor. Otherwise it calls, by reflection, the Kotlin synthetic
 * defaults constructor, which fills in what is missing. toJson always writes both fields.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChannelUriJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChannelUri>() {
    private val options: JsonReader.Options = JsonReader.Options.of("channel", "intents")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "channel"
    )

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "intents"
    )

    /**
     * Cached reflective constructor; if two threads race, both perform the same lookup and store
     * an equal result, so no locking is needed.
     */
    @Volatile
    private var constructorRef: Constructor<ChannelUri>? = null

    override fun fromJson(reader: JsonReader): ChannelUri {
        var channel: String? = null
        var intents: List<String>? = null

        reader.beginObject()
        // Defaults mask: -1 sets every bit, meaning every defaulted parameter still uses its
        // default until its field is read.
        var index = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    channel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "channel", "channel", reader
                    )
                }

                1 -> {
                    intents = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "intents", "intents", reader
                    )
                    // Clears bit 1 (value 2), which belongs to intents, the second constructor
                    // parameter, so the defaults constructor keeps the parsed list; -1 and
                    // 0xFFFFFFFD gives -3.
                    index = index and 0xFFFFFFFD.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A mask of -3 means intents was read, so no default is needed; the intents!! assertion
        // holds because that bit is cleared only after a non-null assignment.
        if (index == 0xFFFFFFFD.toInt()) {
            return ChannelUri(
                channel ?: throw Util.missingProperty("channel", "channel", reader),
                intents!!
            )
        }

        val constructor = constructorRef
            ?: ChannelUri::class.java.getDeclaredConstructor(
                String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).apply {
                constructorRef = this
            }
        // With intents absent, intents is null and bit 1 stays set, so the synthetic constructor
        // substitutes emptyList(); the trailing null is the marker argument.
        return constructor.newInstance(
            channel
                ?: throw Util.missingProperty(
                    "channel", "channel", reader
                ), intents, index, null
        )
    }

    override fun toJson(writer: JsonWriter, value: ChannelUri?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("channel")
        stringAdapter.toJson(writer, value.channel)
        writer.name("intents")
        listOfStringAdapter.toJson(writer, value.intents)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ChannelUri)"
    }
}
