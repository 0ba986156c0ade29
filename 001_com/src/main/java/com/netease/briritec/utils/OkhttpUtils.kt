/*
 * Builds TLS pieces for network clients. trustManager accepts the platform CA store, and on API 24
 * and lower also two root certificates shipped as raw resources. Two Conscrypt-backed socket
 * factories check server chains against it. Object properties initialise top to bottom, so
 * sslSocketFactory's context and socketFactory must stay below the fields they read. trustAllCert
 * reads trustManager only when a check runs.
 */
package com.netease.briritec.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.os.Build
import com.netease.briritec.R
import com.ps.framework.utils.getAppContext
import java.net.InetAddress
import java.net.Socket
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager
import okhttp3.internal.platform.Platform
import okhttp3.tls.HandshakeCertificates
import org.conscrypt.Conscrypt

object OkhttpUtils {

    /**
     * 加载证书
     */
    val trustManager = HandshakeCertificates.Builder()
        .apply {
            // This block runs when OkhttpUtils is first accessed, and the raw resources are read
            // at that point.
            val context: Context = getAppContext()
            val resources: Resources = context.resources
            val factory: CertificateFactory = CertificateFactory.getInstance("X.509")
            // Only API 24 and lower get the two bundled roots. Newer devices rely on
            // addPlatformTrustedCertificates alone.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                resources.openRawResource(R.raw.ssl_root_r3).use { factory.generateCertificate(it) }.apply {
                    addTrustedCertificate(this as X509Certificate)
                }
                resources.openRawResource(R.raw.ssl_root_e1).use { factory.generateCertificate(it) }.apply {
                    addTrustedCertificate(this as X509Certificate)
                }
            }
            addPlatformTrustedCertificates()
        }
        .build().let {
            // Only the X509TrustManager is kept from the built HandshakeCertificates.
            it.trustManager
        }

    /**
     * ssl的factory
     */
    val sslSocketFactory: SSLSocketFactory = object : SSLSocketFactory() {
        // One context serves every createSocket overload. The null key managers mean no client
        // certificate is offered, and the null SecureRandom lets the provider choose its default.
        private val sslContext: SSLContext =
            SSLContext.getInstance("TLS", Conscrypt.newProvider()).let {
                it.init(null, arrayOf(trustManager), null)
                it
            }

        // Sockets that are not SSLSocket are returned unchanged. For SSL sockets, this list
        // replaces the protocols the provider enabled by default.
        private fun enableTlsProtocols(socket: Socket?) {
            if (socket is SSLSocket) {
                socket.enabledProtocols = arrayOf(
                    "TLSv1",
                    "TLSv1.1",
                    "TLSv1.2",
                    "TLSv1.3"
                )
            }
        }

        // The cipher suite lists come straight from the wrapped factory, so only the protocol list
        // differs from it.
        override fun getDefaultCipherSuites(): Array<String> {
            return sslContext.socketFactory.defaultCipherSuites
        }

        override fun getSupportedCipherSuites(): Array<String> {
            return sslContext.socketFactory.supportedCipherSuites
        }

        // This layered overload wraps an existing connected socket s. autoClose decides whether
        // closing the TLS socket also closes s.
        override fun createSocket(
            s: Socket?,
            host: String?,
            port: Int,
            autoClose: Boolean
        ): Socket {
            return sslContext.socketFactory.createSocket(s, host, port, autoClose).apply {
                enableTlsProtocols(this)
            }
        }

        override fun createSocket(host: String?, port: Int): Socket {
            return sslContext.socketFactory.createSocket(host, port).apply {
                enableTlsProtocols(this)
            }
        }

        override fun createSocket(
            host: String?,
            port: Int,
            localHost: InetAddress?,
            localPort: Int
        ): Socket {
            return sslContext.socketFactory.createSocket(host, port, localHost, localPort).apply {
                enableTlsProtocols(this)
            }
        }

        override fun createSocket(host: InetAddress?, port: Int): Socket {
            return sslContext.socketFactory.createSocket(host, port).apply {
                enableTlsProtocols(this)
            }
        }

        override fun createSocket(
            address: InetAddress?,
            port: Int,
            localAddress: InetAddress?,
            localPort: Int
        ): Socket {
            return sslContext.socketFactory.createSocket(address, port, localAddress, localPort)
                .apply {
                    enableTlsProtocols(this)
                }
        }

        // The socket is unconnected, and its protocols are set before connect, so the later
        // handshake uses them.
        override fun createSocket(): Socket {
            return sslContext.socketFactory.createSocket().apply {
                enableTlsProtocols(this)
            }
        }
    }

    /**
     * Every check is forwarded to trustManager, so this manager accepts exactly the same issuers
     * and chains. The annotation only silences the lint warning about custom trust managers.
     */
    val trustAllCert: X509TrustManager = @SuppressLint(
        "CustomX509TrustManager"
    ) object : X509TrustManager {
        override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String) {
            trustManager.checkClientTrusted(chain, authType)
        }

        override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String) {
            trustManager.checkServerTrusted(chain, authType)
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return trustManager.acceptedIssuers
        }
    }

    /**
     * Sockets from this factory keep Conscrypt's default protocol list, because no
     * enableTlsProtocols step is applied. The context also gets an explicit SecureRandom.
     */
    val socketFactory: SSLSocketFactory =
        SSLContext.getInstance("TLS", Conscrypt.newProvider()).let {
            it.init(
                null,
                arrayOf(trustAllCert as X509TrustManager), SecureRandom()
            )
            it.socketFactory
        }
}
