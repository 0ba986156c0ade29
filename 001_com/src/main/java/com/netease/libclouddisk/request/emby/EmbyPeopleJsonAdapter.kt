/*
 * Turns Emby person JSON into EmbyPeople and back with Moshi's streaming reader and writer.
 * fromJson reads fields by position in the options table, rejects explicit nulls for required
 * fields, and records in a bit mask whether the one defaulted field was present. When it was, the
 * constructor is called directly; otherwise a reflected synthetic constructor is called so the
 * Kotlin default applies. toJson always writes all five names in a fixed order.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
class EmbyPeopleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EmbyPeople>() {
    /**
     * The index of each name here is what selectName returns, so the order must match the when
     * branches 0 to 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Name", "Id", "Role", "Type", "PrimaryImageTag")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "role")

    /**
     * Caches the reflected default-argument constructor across calls; two threads racing only
     * repeat the lookup.
     */
    @Volatile
    private var constructorCache: Constructor<EmbyPeople>? = null

    override fun fromJson(reader: JsonReader): EmbyPeople {
        var name: String? = null
        var id: String? = null
        var role: String? = null
        var type: String? = null
        var primaryImageTag: String? = null

        // All bits set marks every defaulted parameter as not supplied; bit 4 stands for
        // PrimaryImageTag, the fifth constructor parameter.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = stringAdapter.fromJson(reader)
                    // A JSON null for a required field fails here, while an absent field fails
                    // later as missing.
                    if (name == null) throw Util.unexpectedNull(
                        "name",
                        "Name",
                        reader
                    )
                }

                1 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) throw Util.unexpectedNull(
                        "id",
                        "Id",
                        reader
                    )
                }

                // Role is nullable without a default, so a null or absent value both leave it null
                // and the mask untouched.
                2 -> role = nullableStringAdapter.fromJson(reader)
                3 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) throw Util.unexpectedNull(
                        "type",
                        "Type",
                        reader
                    )
                }

                4 -> {
                    primaryImageTag = nullableStringAdapter.fromJson(reader)
                    // -17 is the complement of 16, so this clears bit 4: -1 becomes -17, meaning
                    // the tag was supplied, even if as null.
                    mask = mask and -17
                }

                -1 -> { // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Only PrimaryImageTag has a default, so -17 means every defaulted field was given and the
        // plain constructor is enough.
        if (mask == -17) {
            name ?: throw Util.missingProperty("name", "Name", reader)
            id ?: throw Util.missingProperty("id", "Id", reader)
            type ?: throw Util.missingProperty("type", "Type", reader)

            return EmbyPeople(
                name = name,
                id = id,
                role = role,
                type = type,
                primaryImageTag = primaryImageTag
            )
        }

        // Reached when PrimaryImageTag was absent, so mask stays -1 and the synthetic constructor
        // fills the default null; the trailing marker parameter just distinguishes its signature.
        val localConstructor = constructorCache
            ?: EmbyPeople::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorCache = it }
        // Required fields are checked before newInstance so a missing one reports its JSON name
        // instead of a reflection error.
        name ?: throw Util.missingProperty("name", "Name", reader)
        id ?: throw Util.missingProperty("id", "Id", reader)
        type ?: throw Util.missingProperty("type", "Type", reader)

        return localConstructor.newInstance(
            name,
            id,
            role,
            type,
            primaryImageTag,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: EmbyPeople?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("Name")
        stringAdapter.toJson(writer, value.name)

        writer.name("Id")
        stringAdapter.toJson(writer, value.id)

        writer.name("Role")
        nullableStringAdapter.toJson(writer, value.role)

        writer.name("Type")
        stringAdapter.toJson(writer, value.type)

        writer.name("PrimaryImageTag")
        nullableStringAdapter.toJson(writer, value.primaryImageTag)

        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("EmbyPeople").append(')')
    }
}
