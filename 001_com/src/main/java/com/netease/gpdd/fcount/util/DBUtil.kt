/*
 * Builds ContentValues from key/value pairs, picking the typed put overload from each value's
 * runtime type.
 */
package com.netease.gpdd.fcount.util

import android.content.ContentValues

/**
 * Capacity matches the pair count; a repeated key keeps its later value because each put
 * overwrites.
 */
internal inline fun toContentValues(vararg pairs: Pair<String, Any?>): ContentValues =
        ContentValues(pairs.size).also { cv ->
            pairs.forEach { (key, value) ->
                when (value) {
                    // Null becomes an explicit SQL NULL; any unlisted type, such as Char, throws
                    // IllegalArgumentException naming its class and key.
                    null -> cv.putNull(key)
                    is String -> cv.put(key, value)
                    is Int -> cv.put(key, value)
                    is Long -> cv.put(key, value)
                    is Boolean -> cv.put(key, value)
                    is Float -> cv.put(key, value)
                    is Double -> cv.put(key, value)
                    is ByteArray -> cv.put(key, value)
                    is Byte -> cv.put(key, value)
                    is Short -> cv.put(key, value)
                    else -> throw IllegalArgumentException("Illegal value type ${value::class.java.canonicalName} for key \"$key\"")
                }
            }
        }
