// Stand-in for the dav4jvm library (at.bitfire.dav4jvm, not served here): the WebDAV properties
// the app asks for in PROPFIND (RFC 4918 section 15), each parsed from its <prop> element.
package at.bitfire.dav4jvm.property

import at.bitfire.dav4jvm.Property
import at.bitfire.dav4jvm.XmlUtils
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import org.xmlpull.v1.XmlPullParser
import java.text.SimpleDateFormat
import java.util.Locale

class DisplayName(val displayName: String?) : Property {
    companion object {
        @JvmField val NAME = Property.Name(XmlUtils.NS_WEBDAV, "displayname")
    }
}

class GetContentLength(val contentLength: Long) : Property {
    companion object {
        @JvmField val NAME = Property.Name(XmlUtils.NS_WEBDAV, "getcontentlength")
    }
}

/** lastModified: milliseconds since the epoch (0 when the date can't be read). */
class GetLastModified(val lastModified: Long) : Property {
    companion object {
        @JvmField val NAME = Property.Name(XmlUtils.NS_WEBDAV, "getlastmodified")

        fun parseDate(text: String?): Long = try {
            val format = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US)
            text?.trim()?.let { format.parse(it)?.time } ?: 0L
        } catch (e: Exception) {
            0L
        }
    }
}

class GetETag(val eTag: String?, val weak: Boolean) : Property {
    companion object {
        @JvmField val NAME = Property.Name(XmlUtils.NS_WEBDAV, "getetag")

        fun fromText(text: String?): GetETag {
            var tag = text?.trim() ?: return GetETag(null, false)
            val weak = tag.startsWith("W/")
            if (weak) tag = tag.substring(2)
            return GetETag(tag.removeSurrounding("\""), weak)
        }
    }
}

/** types: the names of the child elements, e.g. COLLECTION for a folder. */
class ResourceType(val types: Set<Property.Name>?) : Property {
    companion object {
        @JvmField val NAME = Property.Name(XmlUtils.NS_WEBDAV, "resourcetype")
        @JvmField val COLLECTION = Property.Name(XmlUtils.NS_WEBDAV, "collection")
    }
}

class GetContentType(val type: MediaType?) : Property {
    companion object {
        @JvmField val NAME = Property.Name(XmlUtils.NS_WEBDAV, "getcontenttype")
    }
}

/** Reads the property element the parser stands on (START_TAG) up to its END_TAG. */
internal fun readProperty(parser: XmlPullParser): Property? {
    val name = Property.Name(parser.namespace ?: "", parser.name)
    return when (name) {
        ResourceType.NAME -> {
            val types = mutableSetOf<Property.Name>()
            XmlUtils.forEachChild(parser) { types += Property.Name(parser.namespace ?: "", parser.name); XmlUtils.skip(parser) }
            ResourceType(types)
        }
        DisplayName.NAME -> DisplayName(XmlUtils.readText(parser))
        GetContentLength.NAME -> GetContentLength(XmlUtils.readText(parser)?.trim()?.toLongOrNull() ?: 0L)
        GetLastModified.NAME -> GetLastModified(GetLastModified.parseDate(XmlUtils.readText(parser)))
        GetETag.NAME -> GetETag.fromText(XmlUtils.readText(parser))
        GetContentType.NAME -> GetContentType(XmlUtils.readText(parser)?.trim()?.toMediaTypeOrNull())
        else -> {
            XmlUtils.skip(parser)
            null
        }
    }
}
