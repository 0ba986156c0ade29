/*
 * Describes an FnOS server connection as a BaseEmbySource, mapping each property to a snake_case
 * JSON key for Moshi and supporting Parcelize. The type defaults to "fnos", TLS checks default to
 * on, and both timestamps default to 0.
 */
package com.netease.briritec.source

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import java.util.Objects

/**
 * With generateAdapter = true, Moshi uses the generated FnOSSourceJsonAdapter for this class
 * instead of reflection.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class FnOSSource(
    @Json(name = "type")
    override val type: String = "fnos",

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

    @Json(name = "fnos_user_id")
    val fnosUserId: String,

    @Json(name = "fnos_session_id")
    val fnosSessionId: String,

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
     * Identity rests on userId alone, replacing the data-class equality over all fields, so two
     * instances with the same userId but different tokens or servers compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FnOSSource) return false
        if (other.userId != userId) return false

        return true
    }

    /**
     * Hashes only userId, which keeps the hash consistent with equals.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            userId
        )
    }
}
