/*
 * Converts ContentInfo to and from JSON with Moshi: sixteen string fields share one String
 * adapter, while extInfo and exif use adapters resolved for ExtInfo and ExIf. fromJson walks the
 * object once, matching each key to an index in options, storing its value and clearing that
 * index's bit in an Int mask; unlisted keys are skipped. If all eighteen keys appeared it calls
 * the constructor directly; otherwise it calls the Kotlin defaults constructor, looked up by
 * reflection once and cached, so missing fields take the class defaults. toJson emits the same
 * keys in the same order.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContentInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContentInfo>() {
    /**
     * Order matters: a name's index here is the case selectName hits and the bit it clears, so
     * extInfo at index 15 clears 0x8000 and digest at 17 clears 0x20000; the JSON spellings
     * transferstate and digest are listed, not the property names.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "contentID", "contentName", "contentSuffix",
        "contentSize", "contentDesc", "contentType", "updateTime",
        "presentURL", "presentLURL", "presentHURL", "transferstate", "uploadTime",
        "parentCatalogId", "owner", "modifier", "extInfo",
        "exif", "digest"
    )

    /**
     * Shared by all sixteen string-valued keys, digest included.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "contentID"
    )

    /**
     * Delegates the nested extInfo object to whatever adapter Moshi resolves for ExtInfo; exif
     * below is handled the same way through ExIf.
     */
    private val extInfoAdapter: JsonAdapter<ExtInfo?> = moshi.adapter(
        ExtInfo::class.java, emptySet(),
        "extInfo"
    )

    private val exifAdapter: JsonAdapter<ExIf?> = moshi.adapter(
        ExIf::class.java, emptySet(),
        "exif"
    )

    @Volatile
    private var constructorRef: Constructor<ContentInfo>? = null

    /**
     * Reads one JSON object into a ContentInfo; the reader must be at the start of an object,
     * since beginObject fails otherwise.
     */
    override fun fromJson(reader: JsonReader): ContentInfo {
        reader.beginObject()
        // Each bit cleared marks a field read from JSON; set bits fall back to constructor defaults.
        var localMask: Int = -1
        var contentID: String? = null
        var contentName: String? = null
        var contentSuffix: String? = null
        var contentSize: String? = null
        var contentDesc: String? = null
        var contentType: String? = null
        var updateTime: String? = null
        var presentURL: String? = null
        var presentLURL: String? = null
        var presentHURL: String? = null
        var transferState: String? = null
        var uploadTime: String? = null
        var parentCatalogId: String? = null
        var owner: String? = null
        var modifier: String? = null
        var extInfo: ExtInfo? = null
        var exif: ExIf? = null
        var digest: String? = null

        while (reader.hasNext()) {
            val newMask: Int
            when (reader.selectName(options)) {
                -1 -> {
                    // Skipping both name and value keeps the reader on the next key, so keys
                    // outside options are ignored.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A repeated key overwrites the earlier value; the bit is cleared whatever is
                    // read, so a key present as null leaves null rather than the empty-string
                    // default.
                    contentID = stringAdapter.fromJson(reader)
                    localMask = localMask and 0x1.inv()
                }

                1 -> {
                    contentName = stringAdapter.fromJson(reader)
                    localMask = localMask and 0x2.inv()
                }

                2 -> {
                    contentSuffix = stringAdapter.fromJson(reader)
                    localMask = localMask and 0x4.inv()
                }

                3 -> {
                    contentSize = stringAdapter.fromJson(reader)
                    localMask = localMask and 0x8.inv()
                }

                4 -> {
                    contentDesc = stringAdapter.fromJson(reader)
                    localMask = localMask and 0x10.inv()
                }

                5 -> {
                    contentType = stringAdapter.fromJson(reader)
                    localMask = localMask and 0x20.inv()
                }

                6 -> {
                    updateTime = stringAdapter.fromJson(reader)
                    localMask = localMask and 0x40.inv()
                }

                7 -> {
                    presentURL = stringAdapter.fromJson(reader)
                    localMask = localMask and 0x80.inv()
                }

                8 -> {
                    presentLURL = stringAdapter.fromJson(reader)
                    localMask = localMask and 0x100.inv()
                }

                9 -> {
                    presentHURL = stringAdapter.fromJson(reader)
                    localMask = localMask and 0x200.inv()
                }

                10 -> {
                    transferState = stringAdapter.fromJson(reader)
                    localMask = localMask and 0x400.inv()
                }

                11 -> {
                    uploadTime = stringAdapter.fromJson(reader)
                    localMask = localMask and 0x800.inv()
                }

                12 -> {
                    parentCatalogId = stringAdapter.fromJson(reader)
                    localMask = localMask and 0x1000.inv()
                }

                13 -> {
                    owner = stringAdapter.fromJson(reader)
                    localMask = localMask and 0x2000.inv()
                }

                14 -> {
                    modifier = stringAdapter.fromJson(reader)
                    localMask = localMask and 0x4000.inv()
                }

                15 -> {
                    // A missing extInfo key leaves bit 15 set, so the constructor supplies the
                    // default null.
                    extInfo = extInfoAdapter.fromJson(reader)
                    newMask = 0x8000.inv()
                    localMask = localMask and newMask
                }

                16 -> {
                    exif = exifAdapter.fromJson(reader)
                    newMask = 0x10000.inv()
                    localMask = localMask and newMask
                }

                17 -> {
                    digest = stringAdapter.fromJson(reader)
                    newMask = 0x20000.inv()
                    localMask = localMask and newMask
                }
            }
        }
        reader.endObject()
        // -262144 is ~0x3FFFF, all eighteen low bits cleared; JSON with every key but exif leaves
        // bit 16 set, giving -262144 or 0x10000 = -196608, so the reflective path supplies exif's
        // default null.
        return if (localMask == -262144) {
            // Every key was seen, so no defaults are needed; the value read under digest goes into
            // md5.
            ContentInfo(
                contentID = contentID,
                contentName = contentName,
                contentSuffix = contentSuffix,
                contentSize = contentSize,
                contentDesc = contentDesc,
                contentType = contentType,
                updateTime = updateTime,
                presentURL = presentURL,
                presentLURL = presentLURL,
                presentHURL = presentHURL,
                transferState = transferState,
                uploadTime = uploadTime,
                parentCatalogId = parentCatalogId,
                owner = owner,
                modifier = modifier,
                extInfo = extInfo,
                exif = exif,
                md5 = digest
            )
        } else {
            val localConstructor = this.constructorRef ?: run {
                // Parameter types are the eighteen properties in declared order, with ExtInfo and
                // ExIf at positions 16 and 17, then the Int mask and the marker; reordering
                // ContentInfo's properties means changing this list, options and the newInstance
                // arguments together.
                val localConstructor = ContentInfo::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    ExtInfo::class.java,
                    ExIf::class.java,
                    String::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = localConstructor
                localConstructor
            }
            // Arguments follow the parameter order above; the mask decides which of them the
            // constructor replaces with defaults, and the final null fills the marker slot.
            return localConstructor.newInstance(
                contentID,
                contentName,
                contentSuffix,
                contentSize,
                contentDesc,
                contentType,
                updateTime,
                presentURL,
                presentLURL,
                presentHURL,
                transferState,
                uploadTime,
                parentCatalogId,
                owner,
                modifier,
                extInfo,
                exif,
                digest,
                localMask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ContentInfo?) {
        // A null ContentInfo throws before the writer is touched.
        var value = value ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.beginObject()
        writer.name("contentID")
        stringAdapter.toJson(writer, value.contentID)
        writer.name("contentName")
        stringAdapter.toJson(writer, value.contentName)
        writer.name("contentSuffix")
        stringAdapter.toJson(writer, value.contentSuffix)
        writer.name("contentSize")
        stringAdapter.toJson(writer, value.contentSize)
        writer.name("contentDesc")
        stringAdapter.toJson(writer, value.contentDesc)
        writer.name("contentType")
        stringAdapter.toJson(writer, value.contentType)
        writer.name("updateTime")
        stringAdapter.toJson(writer, value.updateTime)
        writer.name("presentURL")
        stringAdapter.toJson(writer, value.presentURL)
        writer.name("presentLURL")
        stringAdapter.toJson(writer, value.presentLURL)
        writer.name("presentHURL")
        stringAdapter.toJson(writer, value.presentHURL)
        // Written under the JSON spelling transferstate, the same key fromJson reads it from.
        writer.name("transferstate")
        stringAdapter.toJson(writer, value.transferState)
        writer.name("uploadTime")
        stringAdapter.toJson(writer, value.uploadTime)
        writer.name("parentCatalogId")
        stringAdapter.toJson(writer, value.parentCatalogId)
        writer.name("owner")
        stringAdapter.toJson(writer, value.owner)
        writer.name("modifier")
        stringAdapter.toJson(writer, value.modifier)
        writer.name("extInfo")
        extInfoAdapter.toJson(writer, value.extInfo)
        writer.name("exif")
        exifAdapter.toJson(writer, value.exif)
        // md5 goes out under the key digest, matching the name fromJson reads it from.
        writer.name("digest")
        stringAdapter.toJson(writer, value.md5)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 33 equals the length of GeneratedJsonAdapter(ContentInfo).
        val sb = StringBuilder(33)
        sb.append("GeneratedJsonAdapter")
        sb.append('(')
        sb.append("ContentInfo")
        sb.append(')')
        return sb.toString()
    }
}
