/*
 * Holds one global switch, false by default, exposed to Java as a static field.
 */
package com.flyjingfish.android_aop_core.utils

object DebugUtils {
    @JvmField
    var enabled: Boolean = false
}
