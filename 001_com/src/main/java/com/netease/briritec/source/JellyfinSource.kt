/*
 * Holds one Jellyfin account's server address, credentials and session, and is read and written as
 * JSON with snake_case keys through a Moshi-generated adapter. It can also be passed as a
 * Parcelable and extends BaseEmbySource. Equality and hashing depend on userId alone.
 */
package com.netease.briritec.source

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Objects
import kotlinx.parcelize.Parcelize

/**
 * Parameters with defaults take those values when their JSON key is absent, so type falls back to
 * "jellyfin".
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class JellyfinSource(
    @Json(name = "type")
    override val type: String = "jellyfin",

    @Json(name = "user_id")
    override val userId: String,

    @Json(name = "nick_name")
    override val nickName: String,

    @Json(name = "username")
    override val userName: String,

    @Json(name = "password")
    override val password: String?,

    @Json(name = "scheme")
    override val scheme: String,

    @Json(name = "server")
    override val server: String,

    @Json(name = "port")
    override val port: Int,

    @Json(name = "base_url")
    override val baseUrl: String? = null,

    @Json(name = "jellyfin_user_id")
    val jellyfinUserId: String,

    @Json(name = "jellyfin_session_id")
    val jellyfinSessionId: String,

    @Json(name = "token")
    override val accessToken: String,

    @Json(name = "verify_tls_cert")
    override val verifyTlsCert: Boolean = true,

    @Json(name = "update_time")
    val updateTime: Long = 0,

    @Json(name = "create_time")
    override val createTime: Long = 0
) : BaseEmbySource() {

    /**
     * The device id is the access token itself.
     */
    override val deviceId: String get() {
        return accessToken
    }

    // Two sources are the same account when their user ids match.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JellyfinSource) return false
        if (userId != other.userId) return false
        return true
    }

    /**
     * Hashing only userId keeps equal sources hashing alike, so sources differing just in token or
     * password collapse to one HashSet entry.
     */
    override fun hashCode(): Int {
        return Objects.hash(userId)
    }
}
