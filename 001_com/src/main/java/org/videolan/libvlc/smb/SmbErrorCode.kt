/*
 * Integer SMB result codes: zero means success, and each failure kind is negative.
 */
package org.videolan.libvlc.smb

/**
 * SMB 错误码
 */
object SmbErrorCode {
    const val SUCCESS = 0
    const val CONNECTION_FAILED = -1
    const val AUTH_FAILED = -2
    const val FILE_NOT_FOUND = -3
    const val NETWORK_ERROR = -4
    const val UNKNOWN = -99
}
