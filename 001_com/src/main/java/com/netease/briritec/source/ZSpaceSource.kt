/*
 * Holds the connection and login details of a ZSpace server. Moshi serialises it through the
 * generated ZSpaceSourceJsonAdapter, and Parcelize lets it be passed between Android components.
 * Only type, verifyTlsCert, updateTime and createTime have defaults.
 */
package com.netease.briritec.source

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Objects
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class ZSpaceSource(
    @Json(name = "type")
    override val type: String = "zspace",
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
    @Json(name = "zspace_user_id")
    val zspaceUserId: String,
    @Json(name = "zspace_session_id")
    val zspaceSessionId: String,
    @Json(name = "token")
    override val accessToken: String,
    @Json(name = "verify_tls_cert")
    override val verifyTlsCert: Boolean = true,
    @Json(name = "update_time")
    val updateTime: Long = 0,
    @Json(name = "create_time")
    override val createTime: Long = 0,
) : BaseEmbySource() {

    /**
     * Identity rests on userId alone and replaces the data class equality. Two instances with the
     * same userId but different tokens or servers compare equal, and hashCode hashes that same
     * single field to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ZSpaceSource) {
            return false
        }
        if (other.userId != userId) return false

        return true
    }

    override fun hashCode(): Int = Objects.hash(userId)
}
