/*
 * Reads a GetDiskResult from a JSON object and writes one back for Moshi. fromJson walks the keys
 * in order, stores each known value in a local and clears that field's bit in an int mask. At the
 * end it picks a constructor. If all five keys were seen, it calls the primary constructor.
 * Otherwise it calls the Kotlin defaults constructor, found by reflection and cached in
 * constructorRef, so that absent fields get the defaults declared in GetDiskResult.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetDiskResultJsonAdapter(moshi: Moshi) : JsonAdapter<GetDiskResult>() {
    /**
     * selectName returns the index into this list, so the when branches and mask bits must follow
     * this order.
     */
    private val options = JsonReader.Options.of("parentCatalogID", "nodeCount", "isCompleted", "catalogList", "contentList")

    /**
     * One nullable String adapter serves parentCatalogID, nodeCount and isCompleted.
     */
    private val stringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "parentCatalogID")
    private val catalogListAdapter = moshi.adapter<CatalogList?>(CatalogList::class.java, emptySet(), "catalogList")
    private val contentListAdapter = moshi.adapter<ContentList?>(ContentList::class.java, emptySet(), "contentList")

    override fun fromJson(reader: JsonReader): GetDiskResult {
        reader.beginObject()
        // Bits still set mark fields that were absent and take their defaults.
        var mask = -1

        // Locals start as null; whether a field stays null or takes its default depends on the
        // mask, not on these values.
        var parentCatalogID: String? = null
        var nodeCount: String? = null
        var isCompleted: String? = null
        var catalogList: CatalogList? = null
        var contentList: ContentList? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    parentCatalogID = stringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    nodeCount = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    isCompleted = stringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    catalogList = catalogListAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    contentList = contentListAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                -1 -> {
                    // Unknown keys are dropped with their values, so extra fields in the response
                    // do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -32 is -1 with the low five bits cleared, meaning every key was present. With only
        // nodeCount and catalogList present, the mask is -1 & ~2 & ~8 = -11, so the else branch
        // runs and parentCatalogID, isCompleted and contentList take their defaults.
        return if (mask == -32) {
            GetDiskResult(
                parentCatalogID = parentCatalogID,
                nodeCount = nodeCount,
                isCompleted = isCompleted,
                catalogList = catalogList,
                contentList = contentList
            )
        } else {
            // The synthetic constructor takes the five fields, the mask as a primitive int, and a
            // marker parameter.
            @Suppress("UNCHECKED_CAST")
            val constructor = constructorRef ?: GetDiskResult::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                CatalogList::class.java,
                ContentList::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

            // Set bits in the mask tell the constructor which arguments to replace with declared
            // defaults; the trailing null fills the marker slot.
            constructor.newInstance(
                parentCatalogID,
                nodeCount,
                isCompleted,
                catalogList,
                contentList,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: GetDiskResult?) {
        // Null values are rejected here; callers must wrap the adapter with nullSafe() to write
        // them.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All five names are written in a fixed order whatever their values, so the writer's null
        // handling decides whether null fields appear.
        writer.beginObject()
        writer.name("parentCatalogID")
        stringAdapter.toJson(writer, value.parentCatalogID)

        writer.name("nodeCount")
        stringAdapter.toJson(writer, value.nodeCount)

        writer.name("isCompleted")
        stringAdapter.toJson(writer, value.isCompleted)

        writer.name("catalogList")
        catalogListAdapter.toJson(writer, value.catalogList)

        writer.name("contentList")
        contentListAdapter.toJson(writer, value.contentList)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(GetDiskResult)"
    }

    /**
     * Volatile so that a constructor looked up on one thread is seen by the others; the lookup is
     * repeated only while this is still null.
     */
    @Volatile
    private var constructorRef: Constructor<GetDiskResult>? = null
}
