/*
 * Converts between JSON and ImageTags with Moshi, where both keys are optional. fromJson records
 * in a bitmask which keys appeared. When both appeared it calls the plain constructor; otherwise
 * it reflects on the Kotlin default-argument constructor so that absent fields take their declared
 * defaults. That constructor is looked up once and cached. toJson always writes both keys.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ImageTagsJsonAdapter(moshi: Moshi) : JsonAdapter<ImageTags>() {
    private val nameOptions: JsonReader.Options = JsonReader.Options.of("Primary", "Backdrop")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "primary")

    @Volatile
    private var cachedConstructor: Constructor<ImageTags>? = null

    override fun fromJson(reader: JsonReader): ImageTags? {
        var primary: String? = null
        var backdrop: String? = null
        reader.beginObject()
        // All bits start set. Bit 0 stands for Primary and bit 1 for Backdrop, and each is cleared
        // when its key is read, even if the value is JSON null.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(nameOptions)) {
                0 -> {
                    primary = stringAdapter.fromJson(reader)
                    mask = mask and (1.inv())
                }
                1 -> {
                    backdrop = stringAdapter.fromJson(reader)
                    mask = mask and (2.inv())
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 0 and 1 cleared is -4, which means both keys were seen.
        if (mask == -4) {
            return ImageTags(
                primary = primary,
                backdrop = backdrop
            )
        }
        // The cache has no locking: concurrent first calls may each resolve the constructor, and
        // the last write wins.
        val localConstructor: Constructor<ImageTags> = this.cachedConstructor ?: run {
            val constructor = ImageTags::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.cachedConstructor = constructor
            constructor
        }
        // Set bits tell the constructor which parameters to default. For example, if only Primary
        // was seen the mask is -2, so Backdrop gets null.
        return localConstructor.newInstance(
            primary,
            backdrop,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: ImageTags?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Primary")
        stringAdapter.toJson(writer, value.primary)
        writer.name("Backdrop")
        stringAdapter.toJson(writer, value.backdrop)
        writer.endObject()
    }

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("ImageTags").append(')')
    }
}
