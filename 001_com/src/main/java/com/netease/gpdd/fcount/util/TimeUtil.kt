/*
 * Declares an empty internal object that has no members yet.
 */
package com.netease.gpdd.fcount.util

internal object TimeUtil {
}
