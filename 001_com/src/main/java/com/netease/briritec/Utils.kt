/*
 * Masks characters 4 to 7 when the first 11 characters are digits starting 13 to 19; for example,
 * "13812345678" becomes "138****5678". Any other input is returned unchanged.
 */
package com.netease.briritec

import java.util.regex.Matcher
import java.util.regex.Pattern

object Utils {
    fun maskPhoneNumber(str: String): String {
        if (str.length < 11) {
            return str
        }
        val pattern = "^(13|14|15|16|17|18|19)\\d{9}$" // 正则表达式（以 13、14、15、16、17、18、19 开头的 11 位数字）
        val matcher: Matcher = Pattern.compile(pattern).matcher(str.substring(0, 11))
        if (matcher.matches()) {
            return str.replaceRange(3..6, "****")
        }
        return str
    }
}
