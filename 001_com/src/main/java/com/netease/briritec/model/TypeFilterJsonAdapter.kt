/*
 * Reads and writes TypeFilter as a JSON object with name, key and items. fromJson records in a
 * mask which of the defaulted properties, name and filters, arrived. It uses the plain constructor
 * when both did, and otherwise the Kotlin default-arguments constructor, found by reflection and
 * cached in constructorRef. key has no default and must always be present.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TypeFilterJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TypeFilter>() {

    /**
     * Indices 0 (name), 1 (key) and 2 (items) line up with the when branches; items maps to the
     * filters property.
     */
    private val options = JsonReader.Options.of("name", "key", "items")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "key")
    private val listOfFilterAdapter: JsonAdapter<List<Filter>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Filter::class.java),
            emptySet(),
            "filters",
        )

    @Volatile
    private var constructorRef: Constructor<TypeFilter>? = null

    override fun fromJson(reader: JsonReader): TypeFilter {
        var name: String? = null
        var key: Int? = null
        var filters: List<Filter>? = null
        // Bit set while a property with a default is absent
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                    mask = mask and 1.inv()
                }

                1 -> {
                    // key clears no mask bit because it has no default; its absence is caught only
                    // after the whole object has been parsed.
                    key = intAdapter.fromJson(reader)
                    if (key == null) {
                        throw Util.unexpectedNull("key", "key", reader)
                    }
                }

                2 -> {
                    filters = listOfFilterAdapter.fromJson(reader)
                    if (filters == null) {
                        throw Util.unexpectedNull("filters", "items", reader)
                    }
                    mask = mask and 4.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Clearing bits 0 and 2 turns -1 into -6, meaning name and items were both present; bit 1,
        // for key, stays set and plays no part. For {"key":3} the mask stays -1, so the path below
        // runs.
        if (mask == -6) {
            return TypeFilter(
                name = name as String,
                key = key ?: throw Util.missingProperty("key", "key", reader),
                filters = filters as List<Filter>,
            )
        }
        // The parameters are name, key, filters, the mask and a DefaultConstructorMarker, the
        // shape of Kotlin's default-arguments constructor; the handle is looked up once and
        // reused.
        val localConstructor: Constructor<TypeFilter> = this.constructorRef
            ?: TypeFilter::class.java.getDeclaredConstructor(
                String::class.java,
                Int::class.javaPrimitiveType,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // A null name or filters is passed as is; the set mask bits make the constructor use the
        // declared defaults, an empty string and an empty list.
        return localConstructor.newInstance(
            name,
            key ?: throw Util.missingProperty("key", "key", reader),
            filters,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: TypeFilter?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("key")
        intAdapter.toJson(writer, value.key)
        writer.name("items")
        listOfFilterAdapter.toJson(writer, value.filters)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TypeFilter)"
}
