/*
 * Reads and writes WoPanFileInfo JSON for Moshi. fromJson walks the object once and matches each
 * key to an index in options. It decodes the value with the adapter for its type and clears that
 * property's bit in a mask, so afterwards the mask shows which properties never appeared. If all
 * sixteen appeared, the constructor is called directly; otherwise a reflective default-argument
 * constructor receives the mask, so absent properties take their declared defaults. toJson writes
 * all sixteen keys, and downloadUrl plays no part in either direction.
 */
package com.netease.libclouddisk.request.wopan

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WoPanFileInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WoPanFileInfo>() {
    /**
     * The order of these names fixes the index that selectName returns. It must match the when
     * branches and mask bits in fromJson, where index n clears bit 1 shl n.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "fid", "name", "size", "fileType", "type", "createTime", "shootingTime", "thumbUrl",
        "fileVersion", "creator", "spaceType", "familyId", "syncMark", "lockMark", "isCollected"
    )

    /**
     * One adapter serves every nullable String property.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Long::class.java is the primitive long type, and this adapter is shared by size and
     * familyId.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "size")

    /**
     * The boxed Integer type lets type stay null, while intAdapter below uses primitive int for
     * the non-null isCollected.
     */
    private val integerAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "type")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "isCollected")

    @Volatile
    private var constructorRef: Constructor<WoPanFileInfo>? = null
    override fun fromJson(reader: JsonReader): WoPanFileInfo {
        // These locals hold parsed values until the object ends. Their nullable types let the
        // reflective call pass placeholders for properties that never appeared.
        var id: String? = null
        var size: Long? = 0L
        var fid: String? = null
        var type: Int? = null
        var name: String? = null
        var familyId: Long? = 0L
        var fileType: String? = null
        var createTime: String? = null
        var shootingTime: String? = null
        var thumbUrl: String? = null
        var spaceType: String? = null
        var fileVersion: String? = null
        var creator: String? = null
        var syncMark: String? = null
        var lockMark: String? = null
        var isCollected: Int? = 0
        // The mask starts with all 32 bits set, and each property read clears its own bit. For
        // example, {"id":"a","size":5} clears bits 0 and 3, giving 0xFFFFFFF6.
        var mask1 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra server fields
                    // do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    mask1 = mask1 and 0x01.inv()
                }
                1 -> {
                    fid = stringAdapter.fromJson(reader)
                    mask1 = mask1 and 0x02.inv()
                }
                2 -> {
                    name = stringAdapter.fromJson(reader)
                    mask1 = mask1 and 0x04.inv()
                }
                3 -> {
                    // size, familyId and isCollected are non-null properties, so a JSON null for
                    // any of them ends in an exception rather than the default.
                    size = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("size", "size", reader)
                    mask1 = mask1 and 0x08.inv()
                }
                4 -> {
                    fileType = stringAdapter.fromJson(reader)
                    mask1 = mask1 and 0x10.inv()
                }
                5 -> {
                    type = integerAdapter.fromJson(reader)
                    mask1 = mask1 and 0x20.inv()
                }
                6 -> {
                    createTime = stringAdapter.fromJson(reader)
                    mask1 = mask1 and 0x40.inv()
                }
                7 -> {
                    shootingTime = stringAdapter.fromJson(reader)
                    mask1 = mask1 and 0x80.inv()
                }
                8 -> {
                    thumbUrl = stringAdapter.fromJson(reader)
                    mask1 = mask1 and 0x100.inv()
                }
                9 -> {
                    fileVersion = stringAdapter.fromJson(reader)
                    mask1 = mask1 and 0x200.inv()
                }
                10 -> {
                    creator = stringAdapter.fromJson(reader)
                    mask1 = mask1 and 0x400.inv()
                }
                11 -> {
                    spaceType = stringAdapter.fromJson(reader)
                    mask1 = mask1 and 0x800.inv()
                }
                12 -> {
                    familyId = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("familyId", "familyId", reader)
                    mask1 = mask1 and 0x1000.inv()
                }
                13 -> {
                    syncMark = stringAdapter.fromJson(reader)
                    mask1 = mask1 and 0x2000.inv()
                }
                14 -> {
                    lockMark = stringAdapter.fromJson(reader)
                    mask1 = mask1 and 0x4000.inv()
                }
                15 -> {
                    isCollected = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isCollected", "isCollected", reader)
                    mask1 = mask1 and 0x8000.inv()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        val localMask1 = mask1
        // All sixteen properties present: call the primary constructor directly
        return if (localMask1 == 0xffff0000.toInt()) {
            // On this path all three non-null values were actually read, so the elvis fallbacks
            // only satisfy the nullable local types.
            WoPanFileInfo(
                id, fid, name, size ?: 0L, fileType, type, createTime, shootingTime, thumbUrl,
                fileVersion, creator, spaceType, familyId ?: 0L, syncMark, lockMark,
                isCollected ?: 0
            )
        } else {
            // Otherwise the object is built through the synthetic constructor that Kotlin emits
            // for default arguments. It takes the sixteen properties, then the mask, then a
            // marker.
            val constructor = constructorRef
            val localConstructor: Constructor<WoPanFileInfo> = if (constructor == null) {
                // The parameter types must match that constructor exactly: primitive long for size
                // and familyId, boxed Integer for type, primitive int for isCollected and the
                // mask, and the marker class last.
                WoPanFileInfo::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java,
                    Long::class.java, String::class.java, Int::class.javaObjectType, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, Long::class.java, String::class.java, String::class.java,
                    Int::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    constructorRef = it
                }
            } else {
                constructor
            }
            // Each property whose bit is still set in localMask1 gets its declared default. With
            // 0xFFFFFFF6, only id and size come from the JSON.
            localConstructor.newInstance(
                id, fid, name, size, fileType, type, createTime,
                shootingTime, thumbUrl, fileVersion, creator, spaceType,
                familyId, syncMark, lockMark, isCollected, localMask1, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: WoPanFileInfo?) {
        // This adapter does not accept null, so callers that need to write null must wrap it with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Keys are written in declaration order, including null values, which the writer may
            // drop depending on its serializeNulls setting.
            writer.beginObject()
            writer.name("id")
            stringAdapter.toJson(writer, value.id)
            writer.name("fid")
            stringAdapter.toJson(writer, value.fid)
            writer.name("name")
            stringAdapter.toJson(writer, value.name)
            writer.name("size")
            longAdapter.toJson(writer, value.size)
            writer.name("fileType")
            stringAdapter.toJson(writer, value.fileType)
            writer.name("type")
            integerAdapter.toJson(writer, value.type)
            writer.name("createTime")
            stringAdapter.toJson(writer, value.createTime)
            writer.name("shootingTime")
            stringAdapter.toJson(writer, value.shootingTime)
            writer.name("thumbUrl")
            stringAdapter.toJson(writer, value.thumbUrl)
            writer.name("fileVersion")
            stringAdapter.toJson(writer, value.fileVersion)
            writer.name("creator")
            stringAdapter.toJson(writer, value.creator)
            writer.name("spaceType")
            stringAdapter.toJson(writer, value.spaceType)
            writer.name("familyId")
            longAdapter.toJson(writer, value.familyId)
            writer.name("syncMark")
            stringAdapter.toJson(writer, value.syncMark)
            writer.name("lockMark")
            stringAdapter.toJson(writer, value.lockMark)
            writer.name("isCollected")
            intAdapter.toJson(writer, value.isCollected)
            writer.endObject()
        }
    }

    /**
     * Fixed label shown when the adapter is printed or logged.
     */
    override fun toString(): String {
        return buildString(35) { append("GeneratedJsonAdapter(WoPanFileInfo)") }
    }
}
