package com.netease.briritec.source.smb

import com.netease.briritec.source.SmbSource

/**
 * SMB resource type constants read through reflection.
 */
class SmbConstants {
    /**
     * Each field is read once, when the companion is first used; a missing field makes that first
     * access fail. Compare SmbResourceLocator.getType() against these values.
     */
    companion object {
        @JvmField
        val typeComm = SmbSource.smbConstantsClass
            .getField("TYPE_COMM").get(null) as Int

        @JvmField
        val typeNamedPipe = SmbSource.smbConstantsClass
            .getField("TYPE_NAMED_PIPE").get(null) as Int

        @JvmField
        val typePrinter = SmbSource.smbConstantsClass
            .getField("TYPE_PRINTER").get(null) as Int

        @JvmField
        val typeShare = SmbSource.smbConstantsClass
            .getField("TYPE_SHARE").get(null) as Int
    }
}
