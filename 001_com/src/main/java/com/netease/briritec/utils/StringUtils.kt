/*
 * Holds stateless string helpers that Java can call as static methods. They produce display text
 * and URLs. Each function works only on its arguments, with two exceptions: formatDurationText
 * reads string resources through ContextUtils, and urlEncode hands its work to MyURLEncoder with a
 * UTF-8 charset. The size formatters use thresholds in powers of 1024. Number formatting follows
 * the default locale, so the decimal separator can differ by device.
 */
package com.netease.briritec.utils

import android.webkit.URLUtil
import com.netease.briritec.R
import java.io.File
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.nio.charset.IllegalCharsetNameException
import java.nio.charset.UnsupportedCharsetException
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

object StringUtils {

    /**
     * Inserts a space wherever the text switches between characters below U+0100 and other
     * characters, unless either neighbour is a space or one of the listed punctuation marks.
     */
    @JvmStatic
    fun joinSegments(s: String): String {
        var result: String
        // Each char becomes a one-char string, so an empty input has nothing to split and is
        // returned as it is.
        val strings = s.map { it.toString() }
        if (strings.isEmpty()) {
            result = s
        } else {
            result = strings[0]
            for (i in 1..strings.size - 1) {
                val toAppend: String = strings[i]
                // A character counts as basic when its code is in 0..0xFF, so accented Latin
                // letters count as basic and CJK characters do not.
                fun String.isBasicCharacter() = this[0].code.let { it in 0x00..0xFF }
                // Because !a != b is the same as a == b, text is appended directly when both
                // neighbours are in the same class or either one is listed punctuation; otherwise
                // a space goes first, so "abc中文" becomes "abc 中文".
                if (
                    (!result.last().toString().isBasicCharacter() != toAppend.isBasicCharacter())
                    or
                    setOf(' ', '，', '。', '；', '「', '」', '：', '《', '》', '『', '』', '、', '[', ']', '（', '）', '*', '_').let {
                        (toAppend[0] in it) or (result.last() in it)
                    }
                ) {
                    result += toAppend
                } else {
                    result += " $toAppend"
                }
            }
        }
        return result
    }

    @JvmStatic
    fun formatSize(length: Long): String? = formatFileSize(length)

    /**
     * Anything under 1 MiB is shown in KB, so 512 gives "0.50 KB" and 0 gives "0.00 KB"; negative
     * lengths give null.
     */
    fun formatFileSize(length: Long): String? {
        val result =
            if (length >= 1099511627776L) {
                String.format(Locale.getDefault(), "%.2f TB", length.toDouble() / 1099511627776L)
            } else if (length >= 1073741824L) {
                String.format(Locale.getDefault(), "%.2f GB", length.toDouble() / 1073741824L)
            } else if (length >= 1048576L) {
                String.format(Locale.getDefault(), "%.2f MB", length.toDouble() / 1048576L)
            } else if (length >= 0) {
                String.format(Locale.getDefault(), "%.2f KB", length.toDouble() / 1024L)
            } else {
                null
            }
        return result
    }

    /**
     * Uses the same thresholds as formatFileSize, but a non-breaking space joins the number and
     * the unit so a line wrap never separates them.
     */
    @JvmStatic
    fun formatFileSizeNoBreak(length: Long): String? {
        val result =
            if (length >= 1099511627776L) {
                String.format(Locale.getDefault(), "%.2f\u00A0TB", length.toDouble() / 1099511627776L)
            } else if (length >= 1073741824L) {
                String.format(Locale.getDefault(), "%.2f\u00A0GB", length.toDouble() / 1073741824L)
            } else if (length >= 1048576L) {
                String.format(Locale.getDefault(), "%.2f\u00A0MB", length.toDouble() / 1048576L)
            } else if (length >= 0) {
                String.format(Locale.getDefault(), "%.2f\u00A0KB", length.toDouble() / 1024L)
            } else {
                null
            }
        return result
    }

    /**
     * Adds a bytes tier below 1024, so 500 gives "500 B" and 1536 gives "1.50 KB"; negative
     * lengths give null.
     */
    @JvmStatic
    fun formatBytes(length: Long): String? {
        val result =
            if (length >= 1099511627776L) {
                String.format(Locale.getDefault(), "%.2f TB", length.toDouble() / 1099511627776L)
            } else if (length >= 1073741824L) {
                String.format(Locale.getDefault(), "%.2f GB", length.toDouble() / 1073741824L)
            } else if (length >= 1048576L) {
                String.format(Locale.getDefault(), "%.2f MB", length.toDouble() / 1048576L)
            } else if (length >= 1024L) {
                String.format(Locale.getDefault(), "%.2f KB", length.toDouble() / 1024L)
            } else if (length >= 0) {
                String.format(Locale.getDefault(), "%d B", length)
            } else {
                null
            }
        return result
    }

    @JvmStatic
    fun formatDuration(duration: Long): String {
        // Input is in milliseconds, and hours are not capped at 24, so 90,061,000 ms gives
        // "25:01:01".
        val second = (duration / 1000) % 60 // second
        val minute = (duration / (1000 * 60)) % 60 // minute
        val hour = duration / (1000 * 60 * 60) // hour
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second)
    }

    /**
     * 根据影视剧的总时长，智能选择时间显示格式：
     * - 如果视频不足一个小时：使用 MM:SS 格式（分:秒）
     * - 如果视频超过一个小时：使用 HH:MM:SS 格式（时:分:秒）
     *
     * @param duration 视频总时长（毫秒）
     * @return 格式化后的时间字符串
     */
    @JvmStatic
    fun formatDurationAuto(duration: Long): String {
        // Partial seconds are dropped, so 3,599,999 ms gives "59:59" while 3,600,000 ms gives
        // "01:00:00".
        val totalSeconds = duration / 1000
        val second = totalSeconds % 60 // second
        val minute = (totalSeconds / 60) % 60 // minute
        val hour = totalSeconds / 3600 // hour

        return if (hour > 0) {
            // 超过一个小时，使用 HH:MM:SS 格式
            String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second)
        } else {
            // 不足一个小时，使用 MM:SS 格式
            String.format(Locale.getDefault(), "%02d:%02d", minute, second)
        }
    }

    // `length` is given in seconds
    @JvmStatic
    fun formatDurationText(length: Long?): String? {
        // At most two units are shown, and seconds are dropped once there are hours or minutes.
        // For example, 3725 gives the hour-and-minute string with 1 and 2, and 3605 gives the
        // hour-only string. Null, zero and negative input give null.
        length?.let {
            val second = length % 60 // second
            val minute = (length % 3600) / 60 // minute
            val hour = length / 3600 // hour
            if (hour > 0) {
                if (minute > 0) {
                    return ContextUtils.getFormattedString(
                        R.string.full_duration_hour_and_minute,
                        hour,
                        minute
                    )
                } else {
                    return ContextUtils.getFormattedString(R.string.full_duration_hour, hour)
                }
            } else if (minute > 0) {
                return ContextUtils.getFormattedString(R.string.full_duration_minute, minute)
            } else if (second > 0) {
                return ContextUtils.getFormattedString(R.string.full_duration_second, second)
            }
        }
        return null
    }

    @JvmStatic
    fun httpMethodName(method: Int): String {
        // Codes 0 to 7 map to method names; any other value falls through to the
        // DEPRECATED_GET_OR_POST label.
        return when (method) {
            0 -> "GET"
            1 -> "POST"
            2 -> "PUT"
            3 -> "DELETE"
            4 -> "HEAD"
            5 -> "OPTIONS"
            6 -> "TRACE"
            7 -> "PATCH"
            else -> "DEPRECATED_GET_OR_POST"
        }
    }

    @JvmStatic
    fun getParentPath(path: String): String {
        // The index is found after collapsing trailing slashes but is applied to the original
        // path. A path with no separator yields "/", and "/a/b/c" yields "/a/b".
        val z = path.replace(Regex("/+$"), "/").lastIndexOf(File.separatorChar)
        return if (z < 0) "/" else path.substring(0, z)
    }

    // Strip "username:password@" if exists, so that credentials in a URL are neither shown nor passed on.
    @JvmStatic
    fun stripUserInfo(url: String?): String? {
        if (url == null) return null
        var result: String = url
        // Only the first "://" and the first "@" after it are considered.
        val start = result.indexOf("://")
        val end = result.indexOf("@", startIndex = start)
        if ((start >= 0) && (end > start) && result.substring(start + 3, end).none { it in "/?#" }) {
            result = result.replaceRange(start + 3, end + 1, "")
        }
        return result
    }

    // @param width: display width
    // @param height: display height
    @JvmStatic
    fun getResolutionLabel(width: Int, height: Int): String? {
        // Either side can qualify a size for a tier, and tiers are checked from 4K downward. So
        // 1440x1080 gives "1080p" through its short side, and 3840x1600 gives "4K" through its
        // long side.
        val shortSide = min(width, height)
        val longSide = max(width, height)
        return if ((3840 <= longSide && longSide < 7680) || (2160 <= shortSide && shortSide < 4320)) {
            "4K"
        } else if ((1920 <= longSide && longSide < 3840) || (1080 <= shortSide && shortSide < 2160)) {
            "1080p"
        } else if ((1280 <= longSide && longSide < 1920) || (720 <= shortSide && shortSide < 1080)) {
            "720p"
        } else {
            // SD, ignore
            null
        }
    }

    /**
     * The input is turned into UTF-8 bytes before URLUtil.decode resolves escapes, and the result
     * is read back as UTF-8, so multi-byte escapes combine into one character.
     */
    @JvmStatic
    fun urlDecode(toDecode: String) = URLUtil.decode(toDecode.toByteArray()).toString(Charsets.UTF_8)

    /** The names the Emby / FnOS config screens use for [urlEncode] (the same encoding keeps source ids alike). */
    @JvmStatic
    fun encodeUrl(toEncode: String): String = urlEncode(toEncode)

    /**
     * Gives the same output as urlEncode and encodeUrl; only the name differs.
     */
    @JvmStatic
    fun encodeURIComponent(toEncode: String): String = urlEncode(toEncode)

    @JvmStatic
    fun urlEncode(toEncode: String): String {
        try {
            val encoding = "UTF-8"
            val encoder = MyURLEncoder
            // Every Java platform must support UTF-8, so this lookup is not expected to fail; if
            // it did, either charset exception is rethrown as UnsupportedEncodingException.
            val charset: Charset = Charset.forName(encoding)
            return encoder.encode(toEncode, charset)
        }
        catch (e: IllegalCharsetNameException) {
            throw UnsupportedEncodingException("UTF-8")
        }
        catch (e: UnsupportedCharsetException) {
            throw UnsupportedEncodingException("UTF-8")
        }
    }
}
