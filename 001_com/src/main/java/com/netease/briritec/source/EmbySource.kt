/*
 * Holds one saved Emby account: server address and port, login names, the access token, session
 * and user IDs and two timestamps. The @Json annotations give the snake_case JSON keys, and
 * Parcelize supplies the Parcel code. Identity rests only on userId, so equals and hashCode ignore
 * every other field.
 */
package com.netease.briritec.source

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Objects
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class EmbySource(
    @Json(name = "type")
    override val type: String = "emby",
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
    @Json(name = "emby_user_id")
    val embyUserId: String,
    @Json(name = "emby_session_id")
    val embySessionId: String,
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
     * Hashes only userId to stay consistent with equals, so a HashSet or map keeps a single entry
     * for two sources that share a userId even when their tokens or servers differ.
     */
    override fun hashCode(): Int {
        return Objects.hash(userId)
    }

    /**
     * Any EmbySource with the same userId counts as equal whatever its other fields hold, while
     * other BaseEmbySource types never match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EmbySource) return false
        if (other.userId != userId) return false
        return true
    }

    /**
     * Zero tells Parcelable that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "EmbySource(type=$type, userId=$userId, nickName=$nickName, userName=$userName, password=$password, scheme=$scheme, server=$server, port=$port, embyUserId=$embyUserId, embySessionId=$embySessionId, accessToken=$accessToken, verifyTlsCert=$verifyTlsCert, updateTime=$updateTime, createTime=$createTime)"
    }
}
