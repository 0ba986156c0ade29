/*
 * Turns the app's first configured locale into a tag: Simplified-script Chinese gives zh_CN,
 * Traditional-script Chinese gives zh_HK, and every other locale gives language_country.
 */
package com.netease.briritec.utils

import androidx.core.os.ConfigurationCompat
import com.ps.framework.utils.appContext
import java.util.Locale

object LocaleUtils {
    private const val ZH_TW = "zh_TW"
    private const val ZH_HK = "zh_HK"
    private const val ZH_CN = "zh_CN"

    private val TAIWAN_MACAO_SAR = object : ArrayList<String>() {
        init {
            this.add(ZH_TW) // Taiwan
            this.add(ZH_HK) // Hong Kong
            this.add("zh_MO") // Macao
        }
    }

    private val MAINLAND_SINGAPORE = object : ArrayList<String>() {
        init {
            this.add(ZH_CN) // Mainland China
            this.add("zh_SG") // Singapore
        }
    }

    /**
     * 获取本地化标识
     */
    fun getLocaleTag(): String {
        val locale: Locale = ConfigurationCompat.getLocales(appContext.resources.configuration)
            .get(0)!!
        // Only the script is checked, so zh_TW without a script subtag falls to the last branch
        // and returns zh_TW, and "en" without a country returns "en_".
        if ("Hans" == locale.script) {
            // 简体中文
            return ZH_CN
        } else if ("Hant" == locale.script) {
            // 繁体中文
            return ZH_HK
        } else {
            // 其它语言，返回语言和地区
            return locale.language + "_" + locale.country
        }
    }
}
