/*
 * Percent-encodes a string for use in URLs. Letters, digits and - _ . * pass through unchanged.
 * Every run of other characters is converted to bytes in the given charset and written as %XY in
 * uppercase hex. Unlike java.net.URLEncoder, a space is not turned into '+' but is encoded like
 * any other character, giving %20 in UTF-8.
 */
package com.netease.briritec.utils

import java.io.CharArrayWriter
import java.nio.charset.Charset
import java.util.BitSet

object MyURLEncoder {
    private val safeChars = BitSet(256).apply {
        // 不需要编码的字符
        for (i in 'a'.code..'z'.code) set(i)
        for (i in 'A'.code..'Z'.code) set(i)
        for (i in '0'.code..'9'.code) set(i)
        set('-'.code)
        set('_'.code)
        set('.'.code)
        set('*'.code)
    }
    fun encode(s: String, charset: Charset): String {
        val sb = StringBuilder(s.length)
        val writer = CharArrayWriter()
        var needToChange = false

        var i = 0
        while (i < s.length) {
            var c = s[i]
            // BitSet.get returns false beyond the set's size, so any character above 255 counts as
            // unsafe.
            if (safeChars.get(c.code)) {
                sb.append(c)
                i++
                continue
            }

            needToChange = true
            // Gathers the whole unsafe run and encodes it in one conversion, keeping surrogate
            // pairs together. For example, 'é' in UTF-8 becomes %C3%A9.
            do {
                writer.write(c.code)

                // Surrogate pair handling
                if (c.isHighSurrogate() && i + 1 < s.length && s[i + 1].isLowSurrogate()) {
                    writer.write(s[++i].code)
                }
                if (++i >= s.length) break
                c = s[i]
            } while (!safeChars.get(c.code))

            writer.flush()
            val ba = String(writer.toCharArray()).toByteArray(charset)

            for (j in ba.indices) {
                sb.append('%').apply {
                    append(Character.forDigit((ba[j].toInt() shr 4) and 0xF, 16).let {
                        if (it.isLetter()) it.uppercaseChar() else it
                    })
                    append(Character.forDigit(ba[j].toInt() and 0xF, 16).let {
                        if (it.isLetter()) it.uppercaseChar() else it
                    })
                }
            }
            writer.reset()
        }

        // Returns the same input instance when nothing needed encoding.
        return if (needToChange) sb.toString() else s
    }
}
