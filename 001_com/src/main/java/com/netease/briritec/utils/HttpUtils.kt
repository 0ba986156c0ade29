/*
 * Builds the user agent string, for example versionName 1.2.0 and buildCode 42 give
 * Filmly/1.2.0-42.
 */
package com.netease.briritec.utils

import com.netease.briritec.core.APPBuildConfig

object HttpUtils {

    fun getUserAgent(): String {
        return String.format("Filmly/%s-%d", APPBuildConfig.versionName, APPBuildConfig.buildCode)
    }
}
