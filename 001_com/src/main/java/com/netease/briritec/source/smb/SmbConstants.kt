/*
 * Copies four integer resource-type constants from public static fields of the class held in
 * SmbSource.SMBCONSTANTS, in the form that SmbResourceLocator.getType returns.
 */
package com.netease.briritec.source.smb

import com.netease.briritec.source.SmbSource

/**
 * SMB resource type constants read through reflection.
 */
class SmbConstants {
    companion object {
        @JvmField
        val typeComm = SmbSource.SMBCONSTANTS
            .getField("TYPE_COMM").get(null) as Int

        @JvmField
        val typeNamedPipe = SmbSource.SMBCONSTANTS
            .getField("TYPE_NAMED_PIPE").get(null) as Int

        @JvmField
        val typePrinter = SmbSource.SMBCONSTANTS
            .getField("TYPE_PRINTER").get(null) as Int

        @JvmField
        val typeShare = SmbSource.SMBCONSTANTS
            .getField("TYPE_SHARE").get(null) as Int
    }
}
