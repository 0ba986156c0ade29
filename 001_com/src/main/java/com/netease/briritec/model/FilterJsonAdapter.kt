/*
 * Converts Filter to and from JSON with Moshi, reading the nested list through a FilterItem list
 * adapter from the same Moshi instance. fromJson records in a mask which of name, key and
 * is_required appeared. If all three did, it calls the primary constructor; otherwise it uses a
 * cached reflective constructor that fills in Filter's defaults. The value list is required on
 * both paths, and toJson always writes the four keys in the same order.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class FilterJsonAdapter(moshi: Moshi) : JsonAdapter<Filter>() {
    
    /**
     * Indexes 0 to 3 here match the when branches in fromJson.
     */
    private val options = JsonReader.Options.of("name", "key", "is_required", "value")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isRequired")

    /**
     * Built for the parameterized type List<FilterItem>, so each element is read with whatever
     * adapter Moshi holds for FilterItem.
     */
    private val listOfFilterItemAdapter: JsonAdapter<List<FilterItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, FilterItem::class.java), emptySet(), "value")
    
    @Volatile
    private var constructorRef: Constructor<Filter>? = null
    
    override fun fromJson(reader: JsonReader): Filter {
        var name: String? = null
        var key: String? = null
        var isRequired: Boolean? = false
        var value: List<FilterItem>? = null
        // Bits 0, 1 and 2 stand for name, key and is_required; each bit is cleared when its key is
        // read.
        var mask = -1
        
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                
                0 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                
                1 -> {
                    key = stringAdapter.fromJson(reader)
                    if (key == null) {
                        throw Util.unexpectedNull("key", "key", reader)
                    }
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                
                2 -> {
                    isRequired = booleanAdapter.fromJson(reader)
                    if (isRequired == null) {
                        throw Util.unexpectedNull("isRequired", "is_required", reader)
                    }
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                
                3 -> {
                    value = listOfFilterItemAdapter.fromJson(reader)
                    if (value == null) {
                        // The list has no default, so it takes no mask bit and is checked after
                        // the loop instead.
                        throw Util.unexpectedNull("value__", "value", reader)
                    }
                }
            }
        }
        reader.endObject()
        
        // All three seen gives -1 with the low three bits cleared, which is -8; the casts and !!
        // then hold because each value was null-checked when read.
        if (mask == -8) {
            return Filter(
                name as String,
                key as String,
                isRequired!!,
                value ?: throw Util.missingProperty("value__", "value", reader)
            )
        }
        
        // Some key was absent, e.g. no key field gives mask 0xFFFFFFFA with bit 1 set, so the
        // default-argument constructor uses Filter's default for key instead of the null passed.
        val constructor = constructorRef ?: Filter::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Boolean::class.javaPrimitiveType,
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        
        if (value == null) {
            throw Util.missingProperty("value__", "value", reader)
        }
        
        return constructor.newInstance(
            name,
            key,
            isRequired,
            value,
            mask,
            null
        )
    }
    
    override fun toJson(writer: JsonWriter, value_: Filter?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("key")
        stringAdapter.toJson(writer, value_.key)
        writer.name("is_required")
        booleanAdapter.toJson(writer, value_.isRequired)
        writer.name("value")
        listOfFilterItemAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
    
    override fun toString(): String {
        // 28 is exactly the length of GeneratedJsonAdapter(Filter).
        return buildString(28) {
            append("GeneratedJsonAdapter(")
            append("Filter")
            append(')')
        }
    }
}
