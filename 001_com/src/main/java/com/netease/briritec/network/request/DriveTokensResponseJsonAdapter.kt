/*
 * Reads and writes DriveTokensResponse as a JSON object of fifteen credential lists, all decoded
 * and encoded through one shared List<JSONObject> adapter. fromJson walks the object's keys once
 * and matches each against options by index. It records which of the three defaulted fields
 * (zspace, wopan, guangya) actually appeared by clearing bits in an int mask. If all three
 * appeared, it calls the primary constructor. Otherwise it uses Kotlin's synthetic
 * default-argument constructor, looked up by reflection once and cached in constructorRef, so the
 * absent lists become emptyList().
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.json.JSONObject
import java.lang.reflect.Constructor

class DriveTokensResponseJsonAdapter(moshi: Moshi) : JsonAdapter<DriveTokensResponse>() {
    /**
     * The position of each name is the index selectName returns, so this order must match the when
     * branches 0 to 14 and the constructor parameter order.
     */
    private val options = JsonReader.Options.of(
        "smb_credentials", "webdav_credentials", "ali_credentials",
        "baidu_credentials", "local_credentials", "m139_credentials",
        "m123_credentials", "emby_credentials", "jellyfin_credentials",
        "fnos_credentials", "zspace_credentials", "m189_credentials",
        "m115_credentials", "wopan_credentials", "guangya_credentials",
    )
    /**
     * A single adapter serves all fifteen fields, since every one of them has the same
     * List<JSONObject> type.
     */
    private val listAdapter = moshi.adapter<List<JSONObject>>(
        Types.newParameterizedType(List::class.java, JSONObject::class.java),
        emptySet(), "smbCredentials",
    )

    override fun fromJson(reader: JsonReader): DriveTokensResponse? {
        reader.beginObject()
        // Starts with all bits set, one bit per constructor parameter in declaration order. A bit
        // is cleared only when its defaulted field is read, and a bit left set tells the synthetic
        // constructor to apply that parameter's default.
        var bitmask = -1
        var smb: List<JSONObject>? = null
        var webdav: List<JSONObject>? = null
        var ali: List<JSONObject>? = null
        var baidu: List<JSONObject>? = null
        var local: List<JSONObject>? = null
        var m139: List<JSONObject>? = null
        var m123: List<JSONObject>? = null
        var emby: List<JSONObject>? = null
        var jellyfin: List<JSONObject>? = null
        var fnos: List<JSONObject>? = null
        var zspace: List<JSONObject>? = null
        var m189: List<JSONObject>? = null
        var m115: List<JSONObject>? = null
        var wopan: List<JSONObject>? = null
        var guangya: List<JSONObject>? = null

        while (reader.hasNext()) {
            // An explicit JSON null for any list throws unexpectedNull right away, even for the
            // three fields that have defaults.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped with their whole value, so extra server fields do
                    // not break decoding.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> smb = listAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("smbCredentials", "smb_credentials", reader)

                1 -> webdav = listAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("webdavCredentials", "webdav_credentials", reader)

                2 -> ali = listAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("aliCredentials", "ali_credentials", reader)

                3 -> baidu = listAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("baiduCredentials", "baidu_credentials", reader)

                4 -> local = listAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("localCredentials", "local_credentials", reader)

                5 -> m139 = listAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("m139Credentials", "m139_credentials", reader)

                6 -> m123 = listAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("m123Credentials", "m123_credentials", reader)

                7 -> emby = listAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("embyCredentials", "emby_credentials", reader)

                8 -> jellyfin = listAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("jellyfinCredentials", "jellyfin_credentials", reader)

                9 -> fnos = listAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("fnOSCredentials", "fnos_credentials", reader)

                10 -> {
                    zspace = listAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("zspaceCredentials", "zspace_credentials", reader)
                    // zspace is parameter 10, so its bit is 0x400 (1 shl 10). Likewise, wopan at
                    // 13 uses 0x2000 and guangya at 14 uses 0x4000.
                    bitmask = bitmask and 0x400.inv()
                }

                11 -> m189 = listAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("m189Credentials", "m189_credentials", reader)

                12 -> m115 = listAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("m115Credentials", "m115_credentials", reader)

                13 -> {
                    wopan = listAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("wopanCredentials", "wopan_credentials", reader)
                    bitmask = bitmask and 0x2000.inv()
                }

                14 -> {
                    guangya = listAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("guangyaCredentials", "guangya_credentials", reader)
                    bitmask = bitmask and 0x4000.inv()
                }
            }
        }
        reader.endObject()
        // The cleared bits sum to 0x400 + 0x2000 + 0x4000 = 25600, and -1 minus 25600 is -25601.
        // So this branch is taken only when all three defaulted keys were present.
        if (bitmask == -25601) {
            // 所有带默认值的字段都已读取，直接调用主构造函数
            if (smb == null) throw Util.missingProperty("smbCredentials", "smb_credentials", reader)
            if (webdav == null) throw Util.missingProperty("webdavCredentials", "webdav_credentials", reader)
            if (ali == null) throw Util.missingProperty("aliCredentials", "ali_credentials", reader)
            if (baidu == null) throw Util.missingProperty("baiduCredentials", "baidu_credentials", reader)
            if (local == null) throw Util.missingProperty("localCredentials", "local_credentials", reader)
            if (m139 == null) throw Util.missingProperty("m139Credentials", "m139_credentials", reader)
            if (m123 == null) throw Util.missingProperty("m123Credentials", "m123_credentials", reader)
            if (emby == null) throw Util.missingProperty("embyCredentials", "emby_credentials", reader)
            if (jellyfin == null) throw Util.missingProperty("jellyfinCredentials", "jellyfin_credentials", reader)
            if (fnos == null) throw Util.missingProperty("fnOSCredentials", "fnos_credentials", reader)
            if (m189 == null) throw Util.missingProperty("m189Credentials", "m189_credentials", reader)
            if (m115 == null) throw Util.missingProperty("m115Credentials", "m115_credentials", reader)
            // These casts hold because reaching this branch means each of the three variables was
            // assigned a non-null list.
            return DriveTokensResponse(smb, webdav, ali, baidu, local, m139, m123, emby, jellyfin, fnos, zspace as List<JSONObject>, m189, m115, wopan as List<JSONObject>, guangya as List<JSONObject>)
        }
        // 回退路径：反射构造函数
        val constructorRef = this.constructorRef
            ?: DriveTokensResponse::class.java.getDeclaredConstructor(
                List::class.java, List::class.java, List::class.java, List::class.java,
                List::class.java, List::class.java, List::class.java, List::class.java,
                List::class.java, List::class.java, List::class.java, List::class.java,
                List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // The required checks are repeated because the checks above run only inside the fast-path
        // branch.
        if (smb == null) throw Util.missingProperty("smbCredentials", "smb_credentials", reader)
        if (webdav == null) throw Util.missingProperty("webdavCredentials", "webdav_credentials", reader)
        if (ali == null) throw Util.missingProperty("aliCredentials", "ali_credentials", reader)
        if (baidu == null) throw Util.missingProperty("baiduCredentials", "baidu_credentials", reader)
        if (local == null) throw Util.missingProperty("localCredentials", "local_credentials", reader)
        if (m139 == null) throw Util.missingProperty("m139Credentials", "m139_credentials", reader)
        if (m123 == null) throw Util.missingProperty("m123Credentials", "m123_credentials", reader)
        if (emby == null) throw Util.missingProperty("embyCredentials", "emby_credentials", reader)
        if (jellyfin == null) throw Util.missingProperty("jellyfinCredentials", "jellyfin_credentials", reader)
        if (fnos == null) throw Util.missingProperty("fnOSCredentials", "fnos_credentials", reader)
        if (m189 == null) throw Util.missingProperty("m189Credentials", "m189_credentials", reader)
        if (m115 == null) throw Util.missingProperty("m115Credentials", "m115_credentials", reader)
        // Passes null for the marker argument. For example, if only wopan was absent, the mask is
        // -1 with bits 10 and 14 cleared, so bit 13 is still set and wopan gets emptyList() while
        // zspace and guangya keep their read values.
        return constructorRef.newInstance(
            smb, webdav, ali, baidu, local, m139, m123, emby, jellyfin, fnos,
            zspace, m189, m115, wopan, guangya, bitmask, null,
        )
    }

    /**
     * Volatile, so a constructor cached by one thread is visible to others. Concurrent first calls
     * may each perform the lookup and store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<DriveTokensResponse>? = null

    override fun toJson(writer: JsonWriter, value: DriveTokensResponse?) {
        // A null value throws instead of writing JSON null. Callers who need null output wrap the
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Always writes all fifteen keys in declaration order, including the defaulted ones, so a
        // round trip takes the fast constructor path.
        writer.beginObject()
        writer.name("smb_credentials")
        listAdapter.toJson(writer, value.smbCredentials)
        writer.name("webdav_credentials")
        listAdapter.toJson(writer, value.webdavCredentials)
        writer.name("ali_credentials")
        listAdapter.toJson(writer, value.aliCredentials)
        writer.name("baidu_credentials")
        listAdapter.toJson(writer, value.baiduCredentials)
        writer.name("local_credentials")
        listAdapter.toJson(writer, value.localCredentials)
        writer.name("m139_credentials")
        listAdapter.toJson(writer, value.m139Credentials)
        writer.name("m123_credentials")
        listAdapter.toJson(writer, value.m123Credentials)
        writer.name("emby_credentials")
        listAdapter.toJson(writer, value.embyCredentials)
        writer.name("jellyfin_credentials")
        listAdapter.toJson(writer, value.jellyfinCredentials)
        writer.name("fnos_credentials")
        listAdapter.toJson(writer, value.fnOSCredentials)
        writer.name("zspace_credentials")
        listAdapter.toJson(writer, value.zspaceCredentials)
        writer.name("m189_credentials")
        listAdapter.toJson(writer, value.m189Credentials)
        writer.name("m115_credentials")
        listAdapter.toJson(writer, value.m115Credentials)
        writer.name("wopan_credentials")
        listAdapter.toJson(writer, value.wopanCredentials)
        writer.name("guangya_credentials")
        listAdapter.toJson(writer, value.guangyaCredentials)
        writer.endObject()
    }

    /**
     * Capacity 41 is the exact length: 21 characters for GeneratedJsonAdapter(, 19 for the class
     * name, and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("DriveTokensResponse").append(')')
    }
}
