// Stand-in for the dav4jvm library (at.bitfire.dav4jvm, not served here): PROPFIND on a WebDAV
// collection over OkHttp, its multistatus answer parsed into Response objects (RFC 4918), with
// the members the app calls. Redirects (a folder URL without its slash) are followed here, as the
// app's client does not follow them itself.
package at.bitfire.dav4jvm

import at.bitfire.dav4jvm.exception.DavException
import at.bitfire.dav4jvm.exception.HttpException
import at.bitfire.dav4jvm.exception.NotFoundException
import at.bitfire.dav4jvm.exception.ServiceUnavailableException
import at.bitfire.dav4jvm.exception.UnauthorizedException
import at.bitfire.dav4jvm.property.readProperty
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import java.io.Reader

interface Property {
    data class Name(val namespace: String, val name: String) {
        override fun toString() = "$namespace$name"
    }
}

fun interface MultiResponseCallback {
    fun onResponse(response: Response, relation: Response.HrefRelation)
}

class PropStat(val properties: List<Property>, val status: Int)

/** One <response> of a multistatus answer: href resolved against the requested URL. */
class Response(val href: HttpUrl, val propstat: List<PropStat>) {
    enum class HrefRelation { SELF, MEMBER, OTHER }

    /** Properties of the propstats with a 2xx status. */
    val properties: List<Property>
        get() = propstat.filter { it.status / 100 == 2 }.flatMap { it.properties }

    /** The first property of the given type, or null. */
    operator fun <T : Property> get(clazz: Class<T>): T? =
        properties.firstOrNull { clazz.isInstance(it) }?.let { clazz.cast(it) }
}

object XmlUtils {
    const val NS_WEBDAV = "DAV:"

    fun newPullParser(): XmlPullParser =
        XmlPullParserFactory.newInstance().apply { isNamespaceAware = true }.newPullParser()

    /** Calls [block] on each child START_TAG of the element the parser stands on. */
    fun forEachChild(parser: XmlPullParser, block: () -> Unit) {
        val depth = parser.depth
        var event = parser.next()
        while (!(event == XmlPullParser.END_TAG && parser.depth == depth) && event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && parser.depth == depth + 1) block()
            event = parser.next()
        }
    }

    /** The text of the element the parser stands on (null if it has none); ends on its END_TAG. */
    fun readText(parser: XmlPullParser): String? {
        val depth = parser.depth
        var text: StringBuilder? = null
        var event = parser.next()
        while (!(event == XmlPullParser.END_TAG && parser.depth == depth) && event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.TEXT) (text ?: StringBuilder().also { text = it }).append(parser.text)
            event = parser.next()
        }
        return text?.toString()
    }

    fun skip(parser: XmlPullParser) {
        if (parser.eventType != XmlPullParser.START_TAG) return
        var depth = 1
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.START_TAG -> depth++
                XmlPullParser.END_DOCUMENT -> return
            }
        }
    }
}

/** A WebDAV collection (folder) at [location], reached through [httpClient]. */
open class DavCollection(val httpClient: OkHttpClient, location: HttpUrl) {
    var location: HttpUrl = location
        private set

    /**
     * Sends PROPFIND with the given Depth asking for [reqProp], and hands each <response> of the
     * multistatus answer to [callback] with its relation to this collection.
     * @throws UnauthorizedException, NotFoundException, ServiceUnavailableException,
     * HttpException on an error status; DavException when the answer is no multistatus.
     */
    fun propfind(depth: Int, vararg reqProp: Property.Name, callback: MultiResponseCallback) {
        val body = buildString {
            append("<?xml version=\"1.0\" encoding=\"utf-8\"?><d:propfind xmlns:d=\"DAV:\"><d:prop>")
            reqProp.forEachIndexed { i, name -> append("<p$i:${name.name} xmlns:p$i=\"${name.namespace}\"/>") }
            append("</d:prop></d:propfind>")
        }
        var redirects = 0
        while (true) {
            val request = Request.Builder()
                .url(location)
                .method("PROPFIND", body.toRequestBody("application/xml; charset=utf-8".toMediaType()))
                .header("Depth", if (depth < 0) "infinity" else depth.toString())
                .build()
            httpClient.newCall(request).execute().use { response ->
                val target = response.header("Location")
                if (response.isRedirect && target != null && redirects++ < 5) {
                    location = location.resolve(target) ?: throw DavException("bad redirect: $target")
                    return@use
                }
                when {
                    response.code == 401 -> throw UnauthorizedException(response)
                    response.code == 404 -> throw NotFoundException(response)
                    response.code == 503 -> throw ServiceUnavailableException(response)
                    response.code != 207 -> throw HttpException(response)
                }
                val reader = response.body?.charStream() ?: throw DavException("empty multistatus")
                parseMultistatus(reader, callback)
                return
            }
        }
    }

    private fun parseMultistatus(reader: Reader, callback: MultiResponseCallback) {
        val parser = XmlUtils.newPullParser()
        parser.setInput(reader)
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && parser.namespace == XmlUtils.NS_WEBDAV && parser.name == "response") {
                readResponse(parser, callback)
            }
            event = parser.next()
        }
    }

    private fun readResponse(parser: XmlPullParser, callback: MultiResponseCallback) {
        var href: HttpUrl? = null
        val propstats = mutableListOf<PropStat>()
        XmlUtils.forEachChild(parser) {
            if (parser.namespace != XmlUtils.NS_WEBDAV) {
                XmlUtils.skip(parser)
            } else when (parser.name) {
                "href" -> href = XmlUtils.readText(parser)?.trim()?.let { location.resolve(it) }
                "propstat" -> {
                    val properties = mutableListOf<Property>()
                    var status = 200
                    XmlUtils.forEachChild(parser) {
                        when {
                            parser.namespace == XmlUtils.NS_WEBDAV && parser.name == "prop" ->
                                XmlUtils.forEachChild(parser) { readProperty(parser)?.let { properties += it } }
                            parser.namespace == XmlUtils.NS_WEBDAV && parser.name == "status" ->
                                status = XmlUtils.readText(parser)?.trim()?.split(" ")?.getOrNull(1)?.toIntOrNull() ?: 500
                            else -> XmlUtils.skip(parser)
                        }
                    }
                    propstats += PropStat(properties, status)
                }
                else -> XmlUtils.skip(parser)
            }
        }
        val url = href ?: return
        callback.onResponse(Response(url, propstats), relationOf(url))
    }

    private fun relationOf(url: HttpUrl): Response.HrefRelation {
        val self = location.encodedPath.trimEnd('/')
        val path = url.encodedPath.trimEnd('/')
        return when {
            path == self -> Response.HrefRelation.SELF
            path.substringBeforeLast('/') == self -> Response.HrefRelation.MEMBER
            else -> Response.HrefRelation.OTHER
        }
    }
}
