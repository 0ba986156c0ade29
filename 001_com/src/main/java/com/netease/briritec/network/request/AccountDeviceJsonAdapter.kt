/*
 * Converts AccountDevice to and from JSON with Moshi's streaming reader and writer. fromJson reads
 * each known key into a local and records in a bit mask which defaulted fields were seen. It then
 * calls the primary constructor when all of them were seen, or a cached reflective constructor
 * that fills in defaults for the rest. Required fields that are missing or null throw, and toJson
 * writes every field back under the same JSON names.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AccountDeviceJsonAdapter(moshi: Moshi) : JsonAdapter<AccountDevice>() {
  /**
   * The order here fixes the index that selectName returns, so each case number in fromJson must
   * match the key at that position.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "name",
    "device_id",
    "type",
    "type_name",
    "last_login_location_short",
    "last_login_location",
    "last_login_time",
    "last_login_ip",
    "is_main_device",
  )

  /**
   * One string adapter serves all eight text fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isMainDevice")

  /**
   * Holds the defaults constructor once it has been looked up by reflection, so later reads that
   * need it skip the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<AccountDevice>? = null

  override fun fromJson(reader: JsonReader): AccountDevice? {
    var name: String? = null
    var deviceId: String? = null
    var type: String? = null
    var typeName: String? = null
    var lastLoginLocationShort: String? = null
    var lastLoginLocation: String? = null
    var lastLoginTime: String? = null
    var lastLoginIp: String? = null
    var isMainDevice = false

    reader.beginObject()
    // Starts with all bits set. Bit n stands for constructor parameter n, and clearing it records
    // that the value came from JSON. Only bits 4 to 8 are ever cleared, for the five fields that
    // have defaults.
    var mask = -1

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Keys that are not in options are skipped together with their values, so extra fields
          // are ignored.
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null is rejected even for a field with a default. If a key is repeated, the last
        // value wins.
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        1 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId", "device_id", reader)
        2 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        3 -> typeName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typeName", "type_name", reader)
        4 -> {
          lastLoginLocationShort = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastLoginLocationShort", "last_login_location_short", reader)
          mask = mask and 0x10.inv()
        }
        5 -> {
          lastLoginLocation = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastLoginLocation", "last_login_location", reader)
          mask = mask and 0x20.inv()
        }
        6 -> {
          lastLoginTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastLoginTime", "last_login_time", reader)
          mask = mask and 0x40.inv()
        }
        7 -> {
          lastLoginIp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastLoginIp", "last_login_ip", reader)
          mask = mask and 0x80.inv()
        }
        8 -> {
          isMainDevice = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isMainDevice", "is_main_device", reader)
          mask = mask and 0x100.inv()
        }
      }
    }
    reader.endObject()

    // 0xfffffe0f has every bit set except 4 to 8. This branch therefore runs only when all five
    // defaulted fields were present, which is what the not-null assertions below rely on.
    if (mask == 0xfffffe0f.toInt()) {
      return AccountDevice(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        typeName = typeName ?: throw Util.missingProperty("typeName", "type_name", reader),
        lastLoginLocationShort = lastLoginLocationShort!!,
        lastLoginLocation = lastLoginLocation!!,
        lastLoginTime = lastLoginTime!!,
        lastLoginIp = lastLoginIp!!,
        isMainDevice = isMainDevice,
      )
    } else {
      // Some optional fields are absent, so the defaults constructor fills them in
      val localConstructor: Constructor<AccountDevice> = this.constructorRef
        ?: AccountDevice::class.java.getDeclaredConstructor(
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { this.constructorRef = it }
      // The mask tells the constructor which arguments to replace with defaults. For example, JSON
      // lacking only last_login_ip leaves bit 7 set, giving 0xfffffe8f, so lastLoginIp becomes an
      // empty string. The trailing null fills the marker parameter.
      return localConstructor.newInstance(
        name ?: throw Util.missingProperty("name", "name", reader),
        deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
        type ?: throw Util.missingProperty("type", "type", reader),
        typeName ?: throw Util.missingProperty("typeName", "type_name", reader),
        lastLoginLocationShort,
        lastLoginLocation,
        lastLoginTime,
        lastLoginIp,
        isMainDevice,
        mask,
        null,
      )
    }
  }

  /**
   * Writes all nine keys in a fixed order, so defaulted fields are written out even when empty. A
   * null value throws instead of producing JSON null.
   */
  override fun toJson(writer: JsonWriter, value: AccountDevice?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("device_id")
    stringAdapter.toJson(writer, value.deviceId)
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("type_name")
    stringAdapter.toJson(writer, value.typeName)
    writer.name("last_login_location_short")
    stringAdapter.toJson(writer, value.lastLoginLocationShort)
    writer.name("last_login_location")
    stringAdapter.toJson(writer, value.lastLoginLocation)
    writer.name("last_login_time")
    stringAdapter.toJson(writer, value.lastLoginTime)
    writer.name("last_login_ip")
    stringAdapter.toJson(writer, value.lastLoginIp)
    writer.name("is_main_device")
    booleanAdapter.toJson(writer, value.isMainDevice)
    writer.endObject()
  }

  override fun toString(): String {
    // The capacity 35 equals the length of the appended text.
    return buildString(35) { append("GeneratedJsonAdapter(AccountDevice)") }
  }
}
