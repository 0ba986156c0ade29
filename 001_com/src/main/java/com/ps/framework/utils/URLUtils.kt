package com.ps.framework.utils

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * URL encoding of query keys and values (form style, UTF-8).
 */
object URLUtils {
    /** The UTF-8 form encoding of text, or null when it cannot be encoded. */
    @JvmStatic
    fun encode(text: String?): String? = try {
        if (text == null) null else URLEncoder.encode(text, "UTF-8")
    } catch (e: UnsupportedEncodingException) {
        null
    }
}
