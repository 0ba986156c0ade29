/*
 * Reads and writes AccountDevicesResponse JSON, handing each element of the "list" array to the
 * adapter Moshi provides for AccountDevice. Unknown keys are skipped, and a missing or null list
 * throws, so an empty array is the only way to get no devices.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AccountDevicesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AccountDevicesResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("list")

  /**
   * Built from the parameterized type List<AccountDevice> so that Moshi resolves the element
   * adapter used for each device.
   */
  private val listAdapter: JsonAdapter<List<AccountDevice>> =
    moshi.adapter(Types.newParameterizedType(List::class.java, AccountDevice::class.java), emptySet(), "list")

  override fun fromJson(reader: JsonReader): AccountDevicesResponse? {
    var devices: List<AccountDevice>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          devices = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list", "list", reader)
        }
      }
    }
    reader.endObject()

    return AccountDevicesResponse(
      devices = devices ?: throw Util.missingProperty("list", "list", reader),
    )
  }

  /**
   * Writes only the list key. A null value throws rather than writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value: AccountDevicesResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("list")
    listAdapter.toJson(writer, value.devices)
    writer.endObject()
  }

  override fun toString(): String {
    return buildString(44) { append("GeneratedJsonAdapter(AccountDevicesResponse)") }
  }
}
