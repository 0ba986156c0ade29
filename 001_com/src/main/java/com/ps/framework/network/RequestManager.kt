package com.ps.framework.network

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/**
 * The app's one Volley queue. It starts on Volley's default stack; CoreConfig replaces
 * [requestQueue] with one over the OkHttp stack at start.
 */
class RequestManager private constructor(@JvmField val context: Context) {

    @JvmField
    @Volatile
    var requestQueue: RequestQueue? = Volley.newRequestQueue(context)

    fun addRequest(request: Request<*>) {
        requestQueue?.add(request)
    }

    fun add(request: Request<*>) = addRequest(request)

    companion object {
        @Volatile
        private var instance: RequestManager? = null

        @JvmStatic
        fun getInstance(context: Context): RequestManager =
            instance ?: synchronized(this) {
                instance ?: RequestManager(context.applicationContext ?: context).also { instance = it }
            }
    }
}
