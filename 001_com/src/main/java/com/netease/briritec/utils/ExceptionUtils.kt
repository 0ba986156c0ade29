/*
 * Turns a Volley error into a log string that starts with the fully qualified class name for five
 * Volley subtypes, and uses the error's own toString for any other VolleyError.
 */
package com.netease.briritec.utils

import com.android.volley.AuthFailureError
import com.android.volley.ClientError
import com.android.volley.NoConnectionError
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError

object ExceptionUtils {
    fun toVolleyErrorString(e: VolleyError): String {
        return when (e) {
            is ClientError -> {
                "com.android.volley.ClientError: ${e.message}"
            }

            is AuthFailureError -> {
                "com.android.volley.AuthFailureError: ${e.message}"
            }

            is TimeoutError -> {
                "com.android.volley.TimeoutError: ${e.message}"
            }

            is NoConnectionError -> {
                "com.android.volley.NoConnectionError: ${e.message}"
            }

            is ServerError -> {
                "com.android.volley.ServerError: ${e.message}"
            }

            else -> e.toString()
        }
    }
}
