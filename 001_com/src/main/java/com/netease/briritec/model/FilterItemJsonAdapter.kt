/*
 * Reads and writes FilterItem JSON with Moshi. fromJson collects name and key, then calls the
 * plain constructor when name was present, or else a cached reflective default-argument
 * constructor so that FilterItem's default for name applies. key is required, and a JSON null for
 * either field throws.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class FilterItemJsonAdapter(moshi: Moshi) : JsonAdapter<FilterItem>() {
    
    private val options = JsonReader.Options.of("name", "key")
    
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    
    /**
     * Set after the first read that lacks name; volatile so other threads see the cached
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<FilterItem>? = null
    
    override fun fromJson(reader: JsonReader): FilterItem {
        var name: String? = null
        var key: String? = null
        // Only bit 0, for name, is used: -1 means name was absent and -2 means it was read.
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
                    mask = -2
                }
                
                // key has no default, so it needs no mask bit; its absence is caught after the
                // loop.
                1 -> key = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("key", "key", reader)
                
            }
        }
        reader.endObject()
        
        if (mask == -2) {
            return FilterItem(name!!, key ?: throw Util.missingProperty("key", "key", reader))
        }
        
        // Name absent: the constructor receives mask -1, sees bit 0 set and uses the default name
        // in place of the null passed here.
        val constructor = constructorRef ?: FilterItem::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        
        if (key == null) {
            throw Util.missingProperty("key", "key", reader)
        }
        
        return constructor.newInstance(name, key, mask, null)
    }
    
    override fun toJson(writer: JsonWriter, value_: FilterItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("key")
        stringAdapter.toJson(writer, value_.key)
        writer.endObject()
    }
    
    override fun toString(): String {
        // 32 is exactly the length of GeneratedJsonAdapter(FilterItem).
        return buildString(32) {
            append("GeneratedJsonAdapter(")
            append("FilterItem")
            append(')')
        }
    }
}
