/*
 * Checks the DNS-over-HTTPS client against a loopback HTTPS server that answers JSON queries.
 * Before each test the JDK's keytool makes a fresh RSA key pair, which is loaded into one
 * SSLContext. That context is both the server's identity and the process-wide default for
 * HttpsURLConnection, so the client accepts the self-signed certificate. The handler counts
 * requests in asked and gives a record only for an A query on nas.example. After each test the
 * server stops, the default socket factory is restored, and HttpDns's configured servers and cache
 * are emptied, since both are shared state that would carry into the next test.
 */
package com.ps.net.httpdns

import android.app.Application
import com.netease.briritec.network.core.OkDns
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.UnknownHostException
import java.nio.file.Files
import java.security.KeyStore
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/**
 * HttpDns asks its DoH servers (JSON form) in parallel, caches the answer, and reports a failure when none answers;
 * the app's DNS (OkDns) turns to it when the system resolver does not know a name.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class HttpDnsTest {
    private lateinit var server: HttpsServer
    /**
     * Counts requests across every configured resolver, which lets a test tell whether a lookup
     * reached the network or came from the cache.
     */
    private val asked = AtomicInteger()
    /**
     * Read when the test object is built, before startResolver replaces it, so stopResolver can
     * put it back.
     */
    private val defaultSocketFactory: SSLSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory()

    @Before
    fun startResolver() {
        val store = Files.createTempDirectory("doh").resolve("doh.p12").toFile()
        ProcessBuilder(File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-alias", "doh",
            "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2",
            "-storetype", "PKCS12", "-keystore", store.path, "-storepass", "changeit", "-keypass", "changeit")
            .inheritIO().start().waitFor()
        val keys = KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, "changeit".toCharArray()) } }
        val tls = SSLContext.getInstance("TLS", "SunJSSE").apply {
            // The same key store feeds both the key managers and the trust managers, so the
            // server's self-signed certificate is also the only trust anchor.
            init(KeyManagerFactory.getInstance("SunX509", "SunJSSE").apply { init(keys, "changeit".toCharArray()) }.keyManagers,
                TrustManagerFactory.getInstance("PKIX", "SunJSSE").apply { init(keys) }.trustManagers, null)
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.socketFactory)
        // Port 0 lets the system pick a free port; the tests read it back from
        // server.address.port.
        server = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.httpsConfigurator = HttpsConfigurator(tls)
        server.createContext("/resolve") { ex ->
            asked.incrementAndGet()
            val query = ex.requestURI.query
            // Only the pair name=nas.example and type=1 (an A record) gets an answer; a type=28
            // query for the same name, for example, gets Status 3 with an empty Answer.
            val answer = if (query.contains("name=nas.example") && query.contains("type=1")) {
                """{"Status":0,"Answer":[{"name":"nas.example.","type":1,"TTL":300,"data":"127.0.0.1"}]}"""
            } else {
                """{"Status":3,"Answer":[]}"""
            }.toByteArray()
            ex.sendResponseHeaders(200, answer.size.toLong())
            ex.responseBody.use { it.write(answer) }
        }
        server.start()
    }

    @After
    fun stopResolver() {
        server.stop(0)
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSocketFactory)
        HttpDns.dnsConfigs = arrayOf()
        HttpDns.cache.clearAll()
    }

    /**
     * Host and port form the server authority, and "/resolve" matches the context registered in
     * startResolver; the empty list is passed as given.
     */
    private fun resolver(port: Int) = StandardHttpDnsConfig("127.0.0.1:$port", "/resolve", emptyList())

    @Test
    fun resolvesThroughTheDohServersAndAnswersAgainFromTheCache() {
        // Both configs point at the same server, so one lookup may be counted once or twice; the
        // test therefore compares counts before and after rather than checking a fixed number.
        HttpDns.dnsConfigs = arrayOf(resolver(server.address.port), resolver(server.address.port))
        val first = HttpDns.queryDns("nas.example", arrayOf("A"))
        assertEquals(listOf("127.0.0.1"), first.getOrThrow().ipv4)
        val queries = asked.get()
        assertEquals(listOf("127.0.0.1"), HttpDns.queryDns("nas.example", arrayOf("A")).getOrThrow().ipv4)
        // Had the second lookup gone to the network, asked would be at least one higher than
        // queries.
        assertEquals("the second lookup is answered from the cache", queries, asked.get())
    }

    @Test
    fun unreachableDohServersGiveAFailureResultAndCacheNothing() {
        // Binds a free loopback port and closes it at once, leaving a port with no listener, so
        // connections to it are refused.
        val closed = ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { it.localPort }
        HttpDns.dnsConfigs = arrayOf(resolver(closed), resolver(closed))
        assertTrue(HttpDns.queryDns("nas.example", arrayOf("A")).isFailure)
        // Looks into the inner map directly, so a cached failure entry would also make this fail.
        assertTrue(HttpDns.cache.cache.isEmpty())
    }

    @Test
    fun appDnsFallsBackToHttpDnsAndElseRethrowsTheSystemsError() {
        HttpDns.dnsConfigs = arrayOf(resolver(server.address.port))
        assertEquals(listOf("127.0.0.1"), OkDns.lookup("nas.example").map { it.hostAddress })
        // Drops the answer cached by the first lookup; without this, the lookup below would be
        // served from the cache despite the closed port.
        HttpDns.cache.clearAll()
        val closed = ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { it.localPort }
        HttpDns.dnsConfigs = arrayOf(resolver(closed))
        // With no reachable DoH server, and nas.example unknown to the system resolver, OkDns
        // throws UnknownHostException instead of returning an empty list.
        assertThrows(UnknownHostException::class.java) { OkDns.lookup("nas.example") }
    }
}
