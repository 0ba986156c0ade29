/*
 * Receives the outcome of a patch writeback as a Consumer over an ArrayList, logging the error
 * code and message on failure and the list's size on success.
 */
package com.netease.briritec.utils

import com.netease.briritec.log.Ln
import com.netease.libclouddisk.Consumer

class ApplyPatchFromResolvedCallback : Consumer<ArrayList<*>> {
    override fun onError(code: Int, message: String) {
        Ln.logDebug("MediaFileSizePatcher", "patch writeback failure: code=$code message=$message")
    }

    override fun onSuccess(value: ArrayList<*>) {
        Ln.logWarning("MediaFileSizePatcher", "patch writeback success: size=${value.size}")
    }
}
