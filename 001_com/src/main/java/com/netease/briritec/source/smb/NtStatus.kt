/*
 * Reads three integer status codes from public static fields of the class held in
 * SmbSource.NTSTATUS and exposes them as Java-visible static fields.
 */
package com.netease.briritec.source.smb

import com.netease.briritec.source.SmbSource

/**
 * NT status codes read through reflection.
 */
class NtStatus {
    /**
     * The fields are read once, on first access; a missing field throws NoSuchFieldException
     * there.
     */
    companion object {
        @JvmField
        val badNetworkNameStatus = SmbSource.NTSTATUS
            .getField("NT_STATUS_BAD_NETWORK_NAME").get(null) as Int

        @JvmField
        val logonFailureStatus = SmbSource.NTSTATUS
            .getField("NT_STATUS_LOGON_FAILURE").get(null) as Int

        @JvmField
        val accountRestrictionStatus = SmbSource.NTSTATUS
            .getField("NT_STATUS_ACCOUNT_RESTRICTION").get(null) as Int
    }
}
