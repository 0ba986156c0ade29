/*
 * Wraps an OkHttp Response or an HttpURLConnection behind header and statusCode, and derives
 * content type, range support and content length from them. Every derived property re-reads the
 * status and headers on each access. probeContentLength prefers Content-Range on 206 or 416 and
 * returns 0 for bodiless statuses. Otherwise it falls back to Content-Length for 2xx and 3xx.
 */
package org.videolan.libvlc.http

import okhttp3.Response
import java.io.IOException
import java.net.HttpURLConnection
import java.util.regex.Pattern

abstract class HttpResponse {
    abstract fun header(name: String): String?
    abstract fun statusCode(): Int

    val contentType: String
        get() = when (statusCode() / 200) {
            1 // 200..399
            -> header("Content-Type") ?: ""

            else -> ""
        }

    val isAcceptRanges: Boolean
        get() {
            if (statusCode() < 0) return false
            if (statusCode() == 206 || statusCode() == 416) return true

            return "bytes" == header("Accept-Ranges")
        }

    fun probeContentLength(): Long {
        if (statusCode() < 0) return -1

        val len = when {
            statusCode() == 206 -> {
                probeLength206(header("Content-Range"))
            }

            statusCode() == 416 -> {
                probeLength416(header("Content-Range"))
            }

            // 1xx, 204, 205 and 304 return 0 at once, skipping the Content-Length fallback.
            isEmptyResponse(statusCode()) -> {
                return 0
            }

            else -> -1
        }

        // An unparsable Content-Range on a 206 gives -1 and falls through to Content-Length; any
        // Transfer-Encoding header forces -1.
        return when {
            len > 0 -> len
            statusCode() / 200 == 1 -> { // 200..399
                if (header("Transfer-Encoding") != null) -1
                else header("Content-Length")?.let { java.lang.Long.parseLong(it) } ?: -1
            }

            else -> len
        }
    }

    companion object {

        private fun isEmptyResponse(code: Int): Boolean {
            return code / 100 == 1 || code == 204 || code == 205 || code == 304
        }

        @JvmStatic
        fun newHttpResponse(response: Response): HttpResponse {
            return object : HttpResponse() {
                override fun header(name: String): String? = response.header(name)
                override fun statusCode(): Int = response.code
            }
        }

        private fun probeLength206(contentRange: String?): Long {
            if (contentRange == null) return -1

            val matcher = Pattern.compile("bytes (\\d+)-(\\d+)/([0-9*]+)").matcher(contentRange)
            if (!matcher.matches()) return -1

            // For example, "bytes 0-1023/4096" yields 1024, the sent range's end plus one. The
            // total after the slash is used only when the end equals Long.MAX_VALUE.
            val endLong = matcher.group(2).toLong()
            if (endLong == Long.MAX_VALUE) {
                if ("*" == matcher.group(3)) return -1
                return matcher.group(3).toLong()
            }

            return endLong + 1
        }

        private fun probeLength416(contentRange: String?): Long {
            if (contentRange == null) return -1

            val matcher = Pattern.compile("bytes \\*/(\\d+)").matcher(contentRange)
            if (!matcher.matches()) return -1

            return matcher.group(1).toLong()
        }

        @JvmStatic
        fun newHttpResponse(urlConnection: HttpURLConnection): HttpResponse {
            return object : HttpResponse() {
                override fun header(name: String): String? = urlConnection.getHeaderField(name)
                override fun statusCode(): Int {
                    return try {
                        urlConnection.responseCode
                    } catch (e: IOException) {
                        // An IOException reads as status 0, which gives an empty contentType and a
                        // content length of -1.
                        0
                    }
                }
            }
        }
    }
}
