/*
 * A named set of regex strings parsed from JSON, which checks a list of strings against those
 * patterns and counts as valid only when it has a non-empty name.
 */
package com.netease.briritec.network.request

import com.ps.framework.network.Validatable
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PublicWebDAVRegex(
    @Json(name = "regex")
    val regexList: List<String>,
    @Json(name = "name")
    val name: String,
) : Validatable {
    // True when every regex matches at least one entry of the list.
    fun allRegexesMatch(list: ArrayList<String>): Boolean {
        // An empty regexList imposes no rule, so any input, even an empty list, returns true.
        if (this.regexList.isNotEmpty()) {
            for (regex in this.regexList) {
                // With at least one regex and no strings, nothing can match, so the result is
                // false.
                if (list.isEmpty()) {
                    return false
                }
                // Each pattern is compiled on every call; an invalid pattern throws here.
                val regex2 = Regex(regex)
                var match = false
                for (str in list) {
                    // containsMatchIn accepts a partial match, e.g. "dav" matches
                    // "webdav.example".
                    if (regex2.containsMatchIn(str)) {
                        match = true
                        break
                    }
                }
                if (!match) {
                    return false
                }
            }
            return true
        }
        return true
    }

    /**
     * Only name is checked; regexList may be empty and still count as valid.
     */
    override fun isValid(): Boolean {
        return ValidateUtils.isNotEmpty(name)
    }
}
