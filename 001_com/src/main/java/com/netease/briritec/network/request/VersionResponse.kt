/*
 * Holds the server's app-version answer, read from snake_case JSON keys through Moshi and passable
 * between Android components as a Parcelable. isValid checks the version bounds, while
 * shouldUpgrade and shouldForceUpgrade compare currentVersion and minSupportVersion with
 * APPBuildConfig.buildCode.
 */
package com.netease.briritec.network.request

import android.os.Parcelable
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
class VersionResponse(
    // 最新版本号，不能为0
    @Json(name = "current_version")
    val currentVersion: Int = 0,
    // 对最新app版的描述
    val desc: String?,
    // 下载地址
    @Json(name = "download_url")
    val downloadUrl: String?,
    @Json(name = "apk_md5")
    val apkMd5: String?, // apk安装包的md5
    // 用户app版本最小的可用版本号，用于app强制升级，必须保证大于等于1
    @Json(name = "min_support_version")
    val minSupportVersion: Int,
    @Json(name = "version_name")
    val versionName: String?,
    @Json(name = "use_external_force_upgrade")
    val useExternalForceUpgrade: Boolean,

    // 相同version_code时是否检查升级
    @Json(name = "same_version_code_upgrade")
    val sameVersionCodeUpgrade: Boolean,

    @Json(name = "channel_cleaning")
    val channelCleaning: Boolean,

    @Json(name = "upgrade_uri")
    val upgradeUri: List<ChannelUri>,
    @Json(name = "upgrade_reason")
    val upgradeReason: String?,
) : DataResponse, Parcelable {
    /**
     * True only for 1 ≤ minSupportVersion ≤ currentVersion; min 3 with current 5 passes, min 0
     * fails, and a currentVersion left at 0 gives the empty range 1..0, so it fails.
     */
    override fun isValid(): Boolean {
        return minSupportVersion in 1..currentVersion
    }

    /**
     * sameVersionCodeUpgrade decides whether an equal code counts: with buildCode 10 and
     * minSupportVersion 10 this returns true only when the flag is set; shouldUpgrade applies the
     * same rule to currentVersion.
     */
    fun shouldForceUpgrade(): Boolean {
        return sameVersionCodeUpgrade.let {
            if (it) {
                minSupportVersion >= APPBuildConfig.buildCode
            } else {
                minSupportVersion > APPBuildConfig.buildCode
            }
        }
    }

    fun shouldUpgrade(): Boolean {
        return sameVersionCodeUpgrade.let {
            if (it) {
                currentVersion >= APPBuildConfig.buildCode
            } else {
                currentVersion > APPBuildConfig.buildCode
            }
        }
    }

}
