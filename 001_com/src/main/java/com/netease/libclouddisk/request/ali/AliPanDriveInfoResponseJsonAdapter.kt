/*
 * Converts AliPanDriveInfoResponse to and from a JSON object with Moshi. fromJson matches each key
 * by its index in options, reads the value with the shared string adapter and clears that field's
 * bit in a mask, skipping unknown keys. When all eight keys appeared it calls the plain
 * constructor; otherwise it passes the mask to Kotlin's default-argument constructor, looked up by
 * reflection once and kept in constructorRef. toJson writes all eight keys in a fixed order.
 */
package com.netease.libclouddisk.request.ali

import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AliPanDriveInfoResponseJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<AliPanDriveInfoResponse>() {
    @Volatile
    var constructorRef: Constructor<AliPanDriveInfoResponse>? = null
    /**
     * selectName returns an index into this list, so the when branches rely on user_id being 0
     * through backup_drive_id being 7.
     */
    val options: JsonReader.Options = JsonReader.Options.of("user_id", "name", "user_name", "nick_name", "avatar", "default_drive_id", "resource_drive_id", "backup_drive_id")
    /**
     * One String adapter serves all eight fields, both reading and writing.
     */
    val stringAdapter: com.squareup.moshi.JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "userId")
    override fun fromJson(reader: JsonReader): AliPanDriveInfoResponse {
        reader.beginObject()
        // Each bit still set marks a field that was not read and takes its default
        var mask = -1
        var userId: String? = null
        var name: String? = null
        var userName: String? = null
        var nickName: String? = null
        var avatar: String? = null
        var defaultDriveId: String? = null
        var resourceDriveId: String? = null
        var backupDriveId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A key not in options has its name and value skipped, so unknown fields are
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    userId = stringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    userName = stringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    nickName = stringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    avatar = stringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    defaultDriveId = stringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    resourceDriveId = stringAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    backupDriveId = stringAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
            }
        }
        reader.endObject()
        // -256 is -1 with the low eight bits cleared, meaning every key was read. A reply with
        // only user_id and name leaves mask at -4 and takes the reflective path.
        if (mask == -256) {
            return AliPanDriveInfoResponse(userId, name, userName, nickName, avatar, defaultDriveId, resourceDriveId, backupDriveId)
        }
        // The default-argument constructor takes the eight values, an Int mask and a marker; each
        // set bit makes that parameter take its declared default.
        val constructor = this.constructorRef ?: AliPanDriveInfoResponse::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // The trailing null fills the marker parameter.
        return constructor.newInstance(userId, name, userName, nickName, avatar, defaultDriveId, resourceDriveId, backupDriveId, mask, null)
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: AliPanDriveInfoResponse?) {
        // A null value is rejected instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_id")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("user_name")
        stringAdapter.toJson(writer, value_.userName)
        writer.name("nick_name")
        stringAdapter.toJson(writer, value_.nickName)
        writer.name("avatar")
        stringAdapter.toJson(writer, value_.avatar)
        writer.name("default_drive_id")
        stringAdapter.toJson(writer, value_.defaultDriveId)
        writer.name("resource_drive_id")
        stringAdapter.toJson(writer, value_.resourceDriveId)
        writer.name("backup_drive_id")
        stringAdapter.toJson(writer, value_.backupDriveId)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 45 equals the length of the returned label, so the builder never grows.
        return StringBuilder(45).append("GeneratedJsonAdapter(AliPanDriveInfoResponse)").toString()
    }
}
