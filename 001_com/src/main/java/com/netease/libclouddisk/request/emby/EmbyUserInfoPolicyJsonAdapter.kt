/*
 * Reads and writes EmbyUserInfoPolicy, whose constructor parameters both have default values.
 * fromJson records in a bit mask which keys were actually read. When every key is present it calls
 * the normal constructor. Otherwise it calls, through reflection, the Kotlin constructor that
 * fills in defaults, so that model defaults apply to missing keys. toJson always writes both
 * flags.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EmbyUserInfoPolicyJsonAdapter(moshi: Moshi) : JsonAdapter<EmbyUserInfoPolicy>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("EnableContentDownloading", "IsAdministrator")

    /**
     * One Boolean adapter serves both fields; the name passed is only used by Moshi for describing
     * this use of the adapter.
     */
    private val booleanAdapter = moshi.adapter<Boolean>(
        Boolean::class.java,
        emptySet(),
        "enableContentDownloading"
    )

    @Volatile
    private var constructorRef: Constructor<EmbyUserInfoPolicy>? = null

    override fun fromJson(reader: JsonReader): EmbyUserInfoPolicy? {
        reader.beginObject()
        var enableContentDownloading = false
        var isAdministrator = false
        // Each bit still set marks a parameter that takes its default value
        var mask: Int = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    enableContentDownloading = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "enableContentDownloading",
                            "EnableContentDownloading",
                            reader
                        )
                    // Clears bit 0, marking enableContentDownloading as supplied.
                    mask = mask and 1.inv()
                }

                1 -> {
                    isAdministrator = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "isAdministrator",
                            "IsAdministrator",
                            reader
                        )
                    mask = mask and 2.inv()
                }
            }
        }

        reader.endObject()

        // Both bits cleared turns -1 into -4 (binary ending 00), so every key was present. With
        // only IsAdministrator read, mask is -3, and the defaults path runs with bit 0 still set.
        return if (mask == -4) {
            EmbyUserInfoPolicy(
                enableContentDownloading = enableContentDownloading,
                isAdministrator = isAdministrator
            )
        } else {
            var constructor = constructorRef
            if (constructor == null) {
                val javaClass = EmbyUserInfoPolicy::class.java
                // Kotlin generates this constructor for default arguments, taking the two
                // booleans, the mask and a DefaultConstructorMarker.
                constructor = javaClass.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    constructorRef = it
                }
            }
            // For each bit still set, the value passed here is replaced by the parameter's
            // declared default.
            constructor.newInstance(
                enableContentDownloading,
                isAdministrator,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: EmbyUserInfoPolicy?) {
        if (value_ == null) {
            // A null top-level value is rejected, so callers must use nullSafe to write nulls.
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("EnableContentDownloading")
        booleanAdapter.toJson(writer, value_.enableContentDownloading)
        writer.name("IsAdministrator")
        booleanAdapter.toJson(writer, value_.isAdministrator)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(EmbyUserInfoPolicy)"
}
