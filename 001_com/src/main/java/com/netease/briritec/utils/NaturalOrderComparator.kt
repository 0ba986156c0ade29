/*
 * Sorts strings in natural order. Digit runs compare by numeric value, and other characters
 * compare case-insensitively. Ties fall back to which string has leftover code points, then to the
 * leading-zero difference, then to String.compareTo. compare and compareNatural both delegate to
 * one private walker, which steps through both strings by code point.
 */
package com.netease.briritec.utils

object NaturalOrderComparator : Comparator<String> {
    fun compareNatural(string1: String, string2: String): Int {
        return compareRightString(string1, string2)
    }

    override fun compare(o1: String, o2: String) = compareNatural(o1, o2)

    // 自然顺序比较：连续数字按数值比较，其他字符忽略大小写比较
    private fun compareRightString(left: String, right: String): Int {
        // Holds the leading-zero difference from the first digit run where it differs, used only
        // if everything else ties. For example, "a01" vs "a1" gives bias 1, so "a1" sorts first.
        var bias = 0
        var i = 0  // left pointer
        var j = 0  // right pointer

        while (i < left.length && j < right.length) {
            val a = left.codePointAt(i)
            val b = right.codePointAt(j)
            // Character.isDigit accepts any Unicode decimal digit, and Character.digit reads its
            // value, so non-ASCII digit runs also compare numerically.
            val aDigit = Character.isDigit(a)
            val bDigit = Character.isDigit(b)

            // 情况1：两边都是数字
            if (aDigit && bDigit) {
                // 找出左右两个字符串中数字序列的结束位置
                var numEndA = i
                // A do-while is used because the current code point is already known to be a
                // digit. numEndA ends exclusive.
                do {
                    numEndA = left.offsetByCodePoints(numEndA, 1)
                } while (numEndA < left.length && Character.isDigit(left.codePointAt(numEndA)))

                var numEndB = j
                do {
                    numEndB = right.offsetByCodePoints(numEndB, 1)
                } while (numEndB < right.length && Character.isDigit(right.codePointAt(numEndB)))

                // 找出去掉前导零后的数字
                var startA = i
                // Skips leading zeros. An all-zero run such as "000" leaves zero significant
                // digits, so it ties with "0" here.
                while (startA < numEndA && Character.digit(left.codePointAt(startA), 10) == 0) {
                    startA = left.offsetByCodePoints(startA, 1)
                }
                var startB = j
                while (startB < numEndB && Character.digit(right.codePointAt(startB), 10) == 0) {
                    startB = right.offsetByCodePoints(startB, 1)
                }

                // 比较数字长度（按码点计数）
                val lenDiff = left.codePointCount(startA, numEndA) - right.codePointCount(startB, numEndB)
                // With zeros stripped, more digits means a larger number: "file2" vs "file10"
                // gives 1 - 2 = -1. Callers get a count difference, not just -1, 0 or 1.
                if (lenDiff != 0) {
                    return lenDiff
                }

                // 逐位比较数字
                var ptrA = startA
                var ptrB = startB
                // The digit counts are equal here, so ptrB stays in range for as long as ptrA
                // does.
                while (ptrA < numEndA) {
                    val diff = Character.digit(left.codePointAt(ptrA), 10) -
                            Character.digit(right.codePointAt(ptrB), 10)
                    if (diff != 0) return diff

                    ptrA = left.offsetByCodePoints(ptrA, 1)
                    ptrB = right.offsetByCodePoints(ptrB, 1)
                }

                // 记录前导零个数的差异（用于后续tie-breaking）
                val zeroDiff = left.codePointCount(i, startA) - right.codePointCount(j, startB)
                if (zeroDiff != 0 && bias == 0) {
                    bias = zeroDiff
                }

                i = numEndA
                j = numEndB
            }
            // 情况2：其他字符，忽略大小写比较
            else {
                val ca = Character.toUpperCase(a)
                val cb = Character.toUpperCase(b)
                // The comparison ignores case: 'a' vs 'A' moves on, while 'a' vs 'B' returns 'A' -
                // 'B' = -1.
                if (ca != cb && Character.toLowerCase(ca) != Character.toLowerCase(cb)) {
                    if (Character.toUpperCase(ca) != Character.toUpperCase(cb)) {
                        return Character.toUpperCase(ca) - Character.toUpperCase(cb)
                    }
                    return 0
                } else {
                    i = left.offsetByCodePoints(i, 1)
                    j = right.offsetByCodePoints(j, 1)
                }
            }
        }

        // 长度不同时，返回长度差异
        val remainingA = left.codePointCount(i, left.length)
        val remainingB = right.codePointCount(j, right.length)
        if (remainingA != remainingB) {
            return remainingA - remainingB  // 长度差异
        }
        if (bias != 0) {
            return bias  // 返回数字部分的零填充差异
        }

        // The final tiebreak gives strings that are equal under the rules above a definite order:
        // "ABC" sorts before "abc" because 'A' is 65 and 'a' is 97.
        return left.compareTo(right)
    }
}
