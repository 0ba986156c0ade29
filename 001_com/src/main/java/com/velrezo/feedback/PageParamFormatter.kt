/*
 * Formats a key-value pair as a UTF-8 URL-encoded query term, so ("a b", "x&y") gives a+b=x%26y.
 */
package com.velrezo.feedback

import java.net.URLEncoder

internal object PageParamFormatter : (Pair<String, String>) -> String {
    override fun invoke(param: Pair<String, String>): String {
        return "${URLEncoder.encode(param.first, "UTF-8")}=${URLEncoder.encode(param.second, "UTF-8")}"
    }
}
