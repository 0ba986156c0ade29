/*
 * Parses and writes AccountInfoResponse JSON. fromJson reads user and credentials into locals and
 * marks in a bit mask whether credentials was present. When it was present, the primary
 * constructor is called directly. Otherwise a cached reflective constructor supplies the null
 * default. A missing or null user throws.
 */
package com.netease.briritec.network.request

import com.netease.briritec.model.UserInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.json.JSONObject

class AccountInfoResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AccountInfoResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("user", "credentials")

  private val userAdapter: JsonAdapter<UserInfo> = moshi.adapter(UserInfo::class.java, emptySet(), "user")
  private val credentialsAdapter: JsonAdapter<JSONObject> = moshi.adapter(JSONObject::class.java, emptySet(), "credentials")

  /**
   * Caches the reflectively found defaults constructor after its first use.
   */
  @Volatile
  private var constructorRef: Constructor<AccountInfoResponse>? = null

  override fun fromJson(reader: JsonReader): AccountInfoResponse? {
    var userInfo: UserInfo? = null
    var credentials: JSONObject? = null

    reader.beginObject()
    // All bits set means that credentials, parameter 1, has not been seen yet.
    var mask = -1

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> userInfo = userAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user", "user", reader)
        1 -> {
          // Unlike user, a JSON null here is kept rather than rejected, and the key still counts
          // as present.
          credentials = credentialsAdapter.fromJson(reader)
          // 0xfffffffd has every bit set except bit 1, the credentials slot.
          mask = 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    return if (mask == 0xfffffffd.toInt()) {
      AccountInfoResponse(
        user = userInfo ?: throw Util.missingProperty("user", "user", reader),
        credentials = credentials,
      )
    } else {
      // "credentials" is absent, so the defaults constructor fills it in
      val localConstructor: Constructor<AccountInfoResponse> = this.constructorRef
        ?: AccountInfoResponse::class.java.getDeclaredConstructor(
          UserInfo::class.java,
          JSONObject::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { this.constructorRef = it }
      // The mask, still -1 here, makes the constructor substitute the declared default for
      // credentials. The trailing null fills the marker parameter.
      localConstructor.newInstance(
        userInfo ?: throw Util.missingProperty("user", "user", reader),
        credentials,
        mask,
        null,
      )
    }
  }

  /**
   * Always writes both keys, passing credentials to its adapter even when it is null.
   */
  override fun toJson(writer: JsonWriter, value: AccountInfoResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user")
    userAdapter.toJson(writer, value.user)
    writer.name("credentials")
    credentialsAdapter.toJson(writer, value.credentials)
    writer.endObject()
  }

  override fun toString(): String {
    return buildString(41) { append("GeneratedJsonAdapter(AccountInfoResponse)") }
  }
}
