package com.ps.framework.utils

import com.android.volley.NetworkError
import com.android.volley.TimeoutError
import java.io.IOException

object ExceptionUtils {
    /**
     * True when the error or one of its causes is a transport failure (no connection, timeout,
     * socket or TLS error), as opposed to an answer the server gave.
     */
    @JvmStatic
    fun isNetworkException(throwable: Throwable?): Boolean {
        var e = throwable
        while (e != null) {
            if (e is NetworkError || e is TimeoutError || e is IOException) return true
            e = if (e.cause === e) null else e.cause
        }
        return false
    }
}
