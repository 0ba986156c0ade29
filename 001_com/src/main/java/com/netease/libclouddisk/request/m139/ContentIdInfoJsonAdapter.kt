/*
 * Converts ContentIdInfo to and from JSON with Moshi, reading and writing seven string fields
 * through one shared String adapter. fromJson matches each key against a fixed name list, stores
 * the value and clears that key's bit in an Int mask; keys not in the list are skipped. When every
 * key was seen it calls the constructor directly. Otherwise it calls the Kotlin synthetic defaults
 * constructor, which is found by reflection once and cached, so absent fields take the
 * constructor's defaults. toJson emits the keys in the same fixed order.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContentIdInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContentIdInfo>() {
    /**
     * The position of each name is the index selectName returns and fixes the mask bit that field
     * clears: index n clears bit 1 shl n, so contentType at index 6 clears 64.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "contentID", "parentCatalogID", "contentName",
        "presentURL", "presentLURL", "presentHURL", "contentType"
    )

    /**
     * All seven properties are strings, so this one adapter serves every field in both directions.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "contentID"
    )

    @Volatile
    private var constructorRef: Constructor<ContentIdInfo>? = null

    override fun fromJson(reader: JsonReader): ContentIdInfo {
        reader.beginObject()
        // Each bit cleared marks a field read from JSON; set bits fall back to constructor defaults.
        var localMask = -1
        var contentID: String? = null
        var parentCatalogID: String? = null
        var contentName: String? = null
        var presentURL: String? = null
        var presentLURL: String? = null
        var presentHURL: String? = null
        var contentType: String? = null

        while (reader.hasNext()) {
            // Returns the index of the next name in options, or -1 when the name is not listed.
            when (reader.selectName(options)) {
                -1 -> {
                    // Skipping both name and value keeps the reader aligned on the next key, so
                    // unlisted keys are ignored rather than failing the parse.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A repeated key overwrites the earlier value; the bit is cleared whatever the
                    // adapter returns, so a key read as null keeps null instead of the default.
                    contentID = stringAdapter.fromJson(reader)
                    localMask = localMask and 1.inv()
                }

                1 -> {
                    parentCatalogID =
                        stringAdapter.fromJson(reader)
                    localMask = localMask and 2.inv()
                }

                2 -> {
                    contentName =
                        stringAdapter.fromJson(reader)
                    localMask = localMask and 4.inv()
                }

                3 -> {
                    presentURL = stringAdapter.fromJson(reader)
                    localMask = localMask and 8.inv()
                }

                4 -> {
                    presentLURL = stringAdapter.fromJson(reader)
                    localMask = localMask and 16.inv()
                }

                5 -> {
                    presentHURL = stringAdapter.fromJson(reader)
                    localMask = localMask and 32.inv()
                }

                6 -> {
                    contentType = stringAdapter.fromJson(reader)
                    localMask = localMask and 64.inv()
                }
            }
        }
        reader.endObject()
        // -128 is ~0x7F, all seven low bits cleared, meaning every key appeared; with only
        // contentID and contentType read, the mask is -1 and ~1 and ~64 = -66, so the else branch
        // runs.
        return if (localMask == -128) {
            ContentIdInfo(
                contentID,
                parentCatalogID,
                contentName,
                presentURL,
                presentLURL,
                presentHURL,
                contentType
            )
        } else {
            val localConstructor = this.constructorRef ?: run {
                // The synthetic constructor takes the seven fields in declared order, then the Int
                // mask naming fields to default, then the marker type; if this list stops matching
                // the class, getDeclaredConstructor throws NoSuchMethodException.
                val localConstructor = ContentIdInfo::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = localConstructor
                localConstructor
            }
            // Fields whose bit is still set get their defaults and the null passed for them is
            // ignored; the trailing null fills the marker slot.
            return localConstructor.newInstance(
                contentID,
                parentCatalogID,
                contentName,
                presentURL,
                presentLURL,
                presentHURL,
                contentType,
                localMask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ContentIdInfo?) {
        // A null ContentIdInfo throws before anything is written, leaving the writer untouched.
        var value = value ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.beginObject()
        // JSON keys are the property names: "contentID" is written from contentID,
        // and "parentCatalogID" from parentCatalogID.
        writer.name("contentID")
        stringAdapter.toJson(writer, value.contentID)
        writer.name("parentCatalogID")
        stringAdapter.toJson(writer, value.parentCatalogID)
        writer.name("contentName")
        stringAdapter.toJson(writer, value.contentName)
        writer.name("presentURL")
        stringAdapter.toJson(writer, value.presentURL)
        writer.name("presentLURL")
        stringAdapter.toJson(writer, value.presentLURL)
        writer.name("presentHURL")
        stringAdapter.toJson(writer, value.presentHURL)
        writer.name("contentType")
        stringAdapter.toJson(writer, value.contentType)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 35 is the exact length of GeneratedJsonAdapter(ContentIdInfo).
        val sb = StringBuilder(35)
        sb.append("GeneratedJsonAdapter")
        sb.append('(')
        sb.append("ContentIdInfo")
        sb.append(')')
        return sb.toString()
    }
}
