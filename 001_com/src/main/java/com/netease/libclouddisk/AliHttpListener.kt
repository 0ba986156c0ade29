/*
 * Specializes HttpListener for Ali drive calls by classifying error messages through substring
 * matches, and both checks are final, so subclasses cannot change them.
 */
package com.netease.libclouddisk

import com.netease.briritec.source.Source

abstract class AliHttpListener<in T : BaseResponse>(source: Source? = null) :
    HttpListener<T>(source) {
    final override fun isAuthExpired(message: String): Boolean {
        return listOf("PermissionDenied", "AccessTokenExpired").any {
            message.contains(it)
        }
    }

    final override fun isFileNotFound(message: String): Boolean {
        return listOf("NotFound.").any {
            message.contains(it)
        }
    }

}
