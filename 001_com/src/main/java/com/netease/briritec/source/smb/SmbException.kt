package com.netease.briritec.source.smb

import com.netease.briritec.source.SmbSource

/**
 * Reflection wrapper around an SMB exception object.
 */
class SmbException(val target: Any) {

    /**
     * Errors thrown by getNtStatus stay wrapped in InvocationTargetException here.
     */
    fun getNtStatus(): Int {
        return SmbSource.SMBEXCEPTION.getMethod("getNtStatus").invoke(target) as Int
    }
}
