/*
 * Forwards getType to the locator object by reflection and returns the integer type, which matches
 * the values in SmbConstants.
 */
package com.netease.briritec.source.smb

import com.netease.briritec.source.SmbSource
import java.lang.reflect.InvocationTargetException

/**
 * Reflection wrapper around an SMB resource locator object.
 */
class SmbResourceLocator(val target: Any) {
    fun getType(): Int {
        try {
            return SmbSource.SMBRESOURCELOCATOR.getMethod("getType").invoke(target) as Int
        } catch (e: InvocationTargetException) {
            throw e.cause ?: e
        }
    }
}
