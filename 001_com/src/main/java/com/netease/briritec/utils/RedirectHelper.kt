package com.netease.briritec.utils

import okhttp3.OkHttpClient
import okhttp3.Request

/** Follows a short link's HTTP redirects to the address it ends at. */
object RedirectHelper {
    private val client by lazy { OkHttpClient.Builder().followRedirects(true).followSslRedirects(true).build() }

    /** Blocking: call it off the main thread. Throws IOException when the link can't be fetched. */
    fun resolveRedirect(url: String): String {
        client.newCall(Request.Builder().url(url).get().build()).execute().use { response ->
            return response.request.url.toString()
        }
    }
}
