/*
 * Runs a local HTTP server on a free loopback port and sends one upload request to it through the
 * app's RequestManager. The server records the headers of every attempt, holds the first one for 6
 * s so the client times out, and answers each with a JSON body gzipped and then encrypted with
 * NetworkCrypto. The test pumps the main looper until a callback fires, then checks that exactly
 * two attempts arrived, that the second came from OkHttp, and that both carried the same Sign
 * header and a DeviceId.
 */
package com.netease.briritec.network

import android.os.Looper
import com.android.volley.Request
import com.android.volley.VolleyError
import com.netease.briritec.core.FilmlyApplication
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.core.SimpleResponse
import com.netease.briritec.network.request.UploadVideoInfoRequest
import com.netease.briritec.shell.PhoneTest
import com.netease.briritec.utils.KeyValue
import com.netease.briritec.utils.NetworkCrypto
import com.ps.framework.network.RequestManager
import com.ps.framework.utils.GzipUtils
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Once the start has set the queue up (CoreConfig: Volley over OkHttpStack), a request sent through
 * RequestManager goes out over OkHttp with the app's signed headers, and an attempt that times out is sent
 * again (the request's retry policy) before the answer reaches onSuccess.
 */
@RunWith(RobolectricTestRunner::class)
class RequestQueueTest : PhoneTest() {
    @Test
    fun requestGoesOverOkHttpAndATimedOutAttemptIsRetried() {
        // The handler adds to this list on server threads while the test thread reads it, hence a
        // thread-safe list.
        val attempts = CopyOnWriteArrayList<Headers>()
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // A pool rather than the default executor lets the retry be served while the first handler
        // is still sleeping.
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/a/v1/media_file/video_info") { ex ->
            attempts += ex.requestHeaders
            if (attempts.size == 1) Thread.sleep(6_000) // past the request's 5 s timeout
            val body = NetworkCrypto.encrypt(GzipUtils.gzip("""{"code":0,"message":"","data":{}}""".toByteArray()))
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            KeyValue.get("briritec_app_ui_group").set(true)
            (RuntimeEnvironment.getApplication() as FilmlyApplication).onCreate()
            var ok: SimpleResponse? = null
            var failed: String? = null
            RequestManager.getInstance(RuntimeEnvironment.getApplication()).add(UploadVideoInfoRequest(Request.Method.POST,
                "http://127.0.0.1:${server.address.port}/a/v1/media_file/video_info", null, """{"file_id":"f1"}""",
                object : BaseNetworkListener<SimpleResponse>() {
                    override fun onSuccess(data: SimpleResponse) { ok = data }
                    override fun onFailure(response: FailureResponse<SimpleResponse>): Boolean { failed = "${response.code}"; return true }
                    override fun onError(error: VolleyError) { failed = "$error" }
                }))
            // The 20 s limit leaves room for the 6 s stall plus the retry; idling the main looper
            // each round lets callbacks posted to it run.
            val end = System.currentTimeMillis() + 20_000
            while (ok == null && failed == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            assertNotNull("answered ($failed)", ok)
            assertEquals(2, attempts.size)
            assertTrue(attempts[1].getFirst("User-Agent"), attempts[1].getFirst("User-Agent").startsWith("okhttp/"))
            assertEquals(attempts[0].getFirst("Sign"), attempts[1].getFirst("Sign"))
            assertNotNull(attempts[1].getFirst("DeviceId"))
        } finally {
            server.stop(0)
        }
    }
}
