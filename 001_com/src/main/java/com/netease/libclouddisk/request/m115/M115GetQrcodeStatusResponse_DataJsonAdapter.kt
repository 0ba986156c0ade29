/*
 * Reads and writes the data object nested in the QR code status response, using the keys msg,
 * status and version. It follows the same scheme as the outer adapter: a bit per key is cleared as
 * keys are read, and the constructor is called directly when all three appear. Otherwise a cached
 * reflective constructor receives the mask. msg and version share one String adapter, and status
 * uses a nullable Int adapter.
 */
package com.netease.libclouddisk.request.m115

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M115GetQrcodeStatusResponse_DataJsonAdapter(moshi: Moshi) :
    JsonAdapter<M115GetQrcodeStatusResponse.Data>() {
    /**
     * selectName returns 0, 1 or 2 for msg, status and version, which is how the when below picks
     * a branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("msg", "status", "version")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java,
        emptySet<Annotation>(), "msg"
    )

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(
        Int::class.javaObjectType,
        emptySet<Annotation>(), "status"
    )

    /**
     * Looked up once on first need and then reused; a race between threads only repeats the same
     * lookup.
     */
    @Volatile
    private var constructorCache: Constructor<M115GetQrcodeStatusResponse.Data>? =
        null

    override fun fromJson(reader: JsonReader): M115GetQrcodeStatusResponse.Data {
        var msg: String? = null
        var status: Int? = null
        var version: String? = null
        // Bits 0 to 2 start set, and each key that is read clears its own bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are dropped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    msg = stringAdapter.fromJson(reader)
                    mask0 = mask0 and -2
                }

                1 -> {
                    status = intAdapter.fromJson(reader)
                    mask0 = mask0 and -3
                }

                2 -> {
                    version = stringAdapter.fromJson(reader)
                    mask0 = mask0 and -5
                }
            }
        }
        reader.endObject()
        // -8 means the low three bits are all clear. Example: a body with only status gives -1 and
        // -3 = -3, which leaves bits 0 and 2 set, so msg and version are built through the mask
        // constructor.
        if (mask0 == -8) {
            return M115GetQrcodeStatusResponse.Data(
                msg,
                status,
                version
            )
        }
        var localConstructor: Constructor<M115GetQrcodeStatusResponse.Data>? =
            this.constructorCache
        if (localConstructor == null) {
            // The String, Int and String parameters match the three properties. They are followed
            // by the int mask and the marker of the default-argument constructor.
            localConstructor =
                M115GetQrcodeStatusResponse.Data::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
            this.constructorCache = localConstructor
        }
        // The trailing null fills the marker parameter.
        return localConstructor!!.newInstance(
            msg,
            status,
            version,
            mask0,
            null
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: M115GetQrcodeStatusResponse.Data?
    ) {
        // Throws for a null value; callers use nullSafe() to write null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in a fixed order. Whether null values appear in the output depends on
        // the writer's own setting for nulls.
        writer.name("msg")
        stringAdapter.toJson(writer, value.msg)
        writer.name("status")
        intAdapter.toJson(writer, value.status)
        writer.name("version")
        stringAdapter.toJson(writer, value.version)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(M115GetQrcodeStatusResponse.Data)"
    }
}
