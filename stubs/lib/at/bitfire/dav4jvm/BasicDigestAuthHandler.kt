// Stand-in for the dav4jvm library (at.bitfire.dav4jvm, not served here): HTTP Basic and Digest
// authentication (RFC 7617, RFC 7616 with MD5 and qop=auth) for an OkHttp client, used by the app
// both as the client's Authenticator (answers a 401 challenge) and as an interceptor (sends Basic
// credentials up front once a host asked for them).
package at.bitfire.dav4jvm

import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.concurrent.atomic.AtomicInteger

/**
 * The domain is stored but never checked in this stub, whereas dav4jvm answers challenges only for
 * hosts in that domain.
 */
class BasicDigestAuthHandler(
    val username: String,
    val password: String,
    val domain: String? = null,
) : Authenticator, Interceptor {

    @Volatile private var basicHost: String? = null
    private val nonceCount = AtomicInteger(0)

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        if (request.header("Authorization") == null && request.url.host == basicHost) {
            request = request.newBuilder()
                .header("Authorization", Credentials.basic(username, password, Charsets.UTF_8))
                .build()
        }
        return chain.proceed(request)
    }

    override fun authenticate(route: Route?, response: Response): Request? {
        // A challenge that already failed once with our credentials is not answered again.
        if (response.request.header("Authorization") != null && response.priorResponse != null) return null
        val challenges = response.headers("WWW-Authenticate")
        val digest = challenges.firstOrNull { it.trim().startsWith("Digest", ignoreCase = true) }
        if (digest != null) {
            return response.request.newBuilder()
                .header("Authorization", digestAuthorization(response.request, parseParams(digest.trim().substring(6))))
                .build()
        }
        if (challenges.any { it.trim().startsWith("Basic", ignoreCase = true) }) {
            basicHost = response.request.url.host
            return response.request.newBuilder()
                .header("Authorization", Credentials.basic(username, password, Charsets.UTF_8))
                .build()
        }
        return null
    }

    private fun parseParams(text: String): Map<String, String> {
        val params = mutableMapOf<String, String>()
        Regex("""(\w+)\s*=\s*(?:"([^"]*)"|([^,\s]*))""").findAll(text).forEach {
            params[it.groupValues[1].lowercase()] = it.groupValues[2].ifEmpty { it.groupValues[3] }
        }
        return params
    }

    private fun digestAuthorization(request: Request, params: Map<String, String>): String {
        val realm = params["realm"] ?: ""
        val nonce = params["nonce"] ?: ""
        val uri = request.url.encodedPath + (request.url.encodedQuery?.let { "?$it" } ?: "")
        val ha1 = md5("$username:$realm:$password")
        val ha2 = md5("${request.method}:$uri")
        val qop = params["qop"]?.split(",")?.map { it.trim() }?.firstOrNull { it == "auth" }
        val header = StringBuilder("Digest username=\"$username\", realm=\"$realm\", nonce=\"$nonce\", uri=\"$uri\"")
        if (qop != null) {
            val nc = String.format("%08x", nonceCount.incrementAndGet())
            val cnonce = ByteArray(8).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
            header.append(", qop=$qop, nc=$nc, cnonce=\"$cnonce\", response=\"${md5("$ha1:$nonce:$nc:$cnonce:$qop:$ha2")}\"")
        } else {
            header.append(", response=\"${md5("$ha1:$nonce:$ha2")}\"")
        }
        params["opaque"]?.let { header.append(", opaque=\"$it\"") }
        // The server's algorithm parameter is never read, so MD5 is always used and named, whereas
        // dav4jvm also handles MD5-sess.
        header.append(", algorithm=MD5")
        return header.toString()
    }

    private fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
