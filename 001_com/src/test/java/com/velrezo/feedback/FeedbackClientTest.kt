/*
 * Runs FeedbackClient's error-code feedback against a local HTTPS server on a free loopback port.
 * Its keytool-made certificate is installed as the default trust for HttpsURLConnection. A single
 * handler stores every request body by path and answers the file-picker token, the upload and the
 * error-code post; the last of these depends on refuse. report builds a token that points the
 * client at this server and launches postFeedbackForErrorCode on the IO dispatcher. It then drives
 * the main looper until the job ends and a result has arrived, and the tests read back the
 * gzip-compressed log and the JSON report the server got.
 */
package com.velrezo.feedback

import android.app.Application
import android.os.Looper
import android.util.Base64
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import java.security.KeyStore
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.GZIPInputStream
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/**
 * Feedback: an error-code feedback uploads the app's log files to the file picker and posts
 * its text with the uploaded files' URLs. The feedback service is a local HTTPS server (the SDK calls
 * https only, certificate made by keytool) named by the token's fb_domain, as the app's backend hands it out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class FeedbackClientTest {
    /**
     * Keyed by request path; a later request on the same path replaces the earlier body.
     */
    private val received = ConcurrentHashMap<String, ByteArray>()
    private lateinit var server: HttpsServer
    private lateinit var base: String
    /**
     * Set by a test before report runs; it turns the error_code/add reply into an error whose msg
     * is "content is empty".
     */
    private var refuse = false
    /**
     * Read when the test object is built, before startService replaces it, so stopService can
     * restore it.
     */
    private val defaultSocketFactory: SSLSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory()

    @Before
    fun startService() {
        val store = Files.createTempDirectory("fb").resolve("service.p12").toFile()
        ProcessBuilder(File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-alias", "service",
            "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2",
            "-storetype", "PKCS12", "-keystore", store.path, "-storepass", "changeit", "-keypass", "changeit")
            .inheritIO().start().waitFor()
        val keys = KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, "changeit".toCharArray()) } }
        val tls = SSLContext.getInstance("TLS", "SunJSSE").apply {
            init(KeyManagerFactory.getInstance("SunX509", "SunJSSE").apply { init(keys, "changeit".toCharArray()) }.keyManagers,
                TrustManagerFactory.getInstance("PKIX", "SunJSSE").apply { init(keys) }.trustManagers, null)
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.socketFactory)
        server = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.httpsConfigurator = HttpsConfigurator(tls)
        // base appears both in the handler's replies and in the token's fb_domain, so every URL
        // the client follows leads back to this server.
        base = "https://127.0.0.1:${server.address.port}"
        server.createContext("/") { ex ->
            val body = ex.requestBody.readBytes()
            received[ex.requestURI.path] = body
            // The upload reply gives fsize as the size of the body received; an upload of 60
            // bytes, for example, is answered with fsize 60.
            val answer = when (ex.requestURI.path) {
                "/v1/filepicker/fb_error_code/token/" ->
                    """{"status":"ok","msg":"","data":{"fp_product":"fb","fp_upload_url":"$base/fp/upload","token":"fp"}}"""
                "/fp/upload" -> """{"url":"$base/fp/files/1","mime":"text/plain","fsize":${body.size}}"""
                "/v1/error_code/add/" -> if (refuse) """{"status":"error","msg":"content is empty","data":{}}"""
                    else """{"status":"ok","msg":"","data":{"id":"e1"}}"""
                else -> """{"status":"error","msg":"not found","data":{}}"""
            }.toByteArray()
            // Every reply is HTTP 200, including errors; a failure is signalled only by the status
            // field of the JSON.
            ex.sendResponseHeaders(200, answer.size.toLong())
            ex.responseBody.use { it.write(answer) }
        }
        server.start()
    }

    @After
    fun stopService() {
        server.stop(0)
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSocketFactory)
    }

    @Test
    fun errorCodeFeedbackUploadsTheLogAndPostsTheText() {
        val (feedbackId, uploaded) = report()

        assertEquals("e1", feedbackId)
        // The log generator hands over a single file, so exactly one show name comes back.
        assertEquals(listOf("app.xlog"), uploaded?.map { it.showName })
        assertEquals("E/player: open failed",
            String(GZIPInputStream(received.getValue("/fp/upload").inputStream()).readBytes()))
        val report = JSONObject(String(received.getValue("/v1/error_code/add/")))
        assertEquals("auto_feedback", report.getString("error_code"))
        assertEquals("$base/fp/files/1", report.getJSONArray("log_files").getJSONObject(0).getString("url"))
        // extra_questions arrives as a JSON string inside the report, so it is parsed a second
        // time.
        assertEquals("crash on play", JSONObject(report.getString("extra_questions")).getString("content"))
    }

    @Test
    fun aRefusedReportGoesToTheFailureCallbackWithTheServiceMessage() {
        refuse = true
        // The failure callback receives the service's msg, and report prefixes it with "failed: ".
        assertEquals("failed: content is empty", report().first)
    }

    /** Sends one error-code report with a log file; gives what the callbacks got (id or "failed: msg", uploaded logs). */
    private fun report(): Pair<String?, List<FeedbackLogFile>?> {
        val app = RuntimeEnvironment.getApplication()
        val log = File(app.cacheDir, "app.xlog").apply { writeText("E/player: open failed") }
        // The timestamp is in seconds and one hour (3600 s) ahead of now; fb_domain names this
        // test's server.
        val tokenInfo = """{"product_tag":"app","fb_domain":"$base","timestamp":${System.currentTimeMillis() / 1000 + 3600}}"""
        // The token is the JSON encoded in Base64 without line breaks, followed by ":1".
        val token = Base64.encodeToString(tokenInfo.toByteArray(), Base64.NO_WRAP) + ":1"
        // The generator returns the one log file under the show name app.xlog, and the token
        // generator returns the fixed token built above.
        val client = FeedbackClient(ClientConfig(app, SimpleLogFileGenerator { listOf(FeedbackLogFile(log, "app.xlog")) },
            object : TokenGenerator { override suspend fun getToken() = token }))

        var uploaded: List<FeedbackLogFile>? = null
        var feedbackId: String? = null
        // GlobalScope is used because the test itself is not in a coroutine; the annotation only
        // silences the opt-in warning for it.
        @Suppress("OPT_IN_USAGE")
        val job = GlobalScope.launch(Dispatchers.IO) {
            client.postFeedbackForErrorCode(
                FeedbackErrorCode("auto_feedback", mapOf("content" to "crash on play"), hashMapOf()),
                { ok, _ -> uploaded = ok },
                { feedbackId = it.optString("id") },
                { feedbackId = "failed: $it" })
        }
        // A 20-second deadline in real time, so a hung request ends the loop instead of blocking
        // the test run.
        val deadline = System.currentTimeMillis() + 20_000
        // Loops while the job is still running or no callback has set feedbackId, draining the
        // main looper each round so that any callback posted there can run.
        while ((!job.isCompleted || feedbackId == null) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        // If the deadline passed, feedbackId can still be null and the caller's assertions fail.
        return feedbackId to uploaded
    }
}
