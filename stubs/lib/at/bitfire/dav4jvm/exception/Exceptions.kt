// Stand-in for the dav4jvm library (at.bitfire.dav4jvm, not served here): its exception classes,
// with the members the app calls.
package at.bitfire.dav4jvm.exception

/** Any WebDAV failure. */
open class DavException(message: String, cause: Throwable? = null) : Exception(message, cause)

/** A WebDAV request answered with an HTTP error status. */
open class HttpException(val code: Int, message: String) : DavException("HTTP $code $message") {
    constructor(response: okhttp3.Response) : this(response.code, response.message)
}

class UnauthorizedException(response: okhttp3.Response) : HttpException(response)

class NotFoundException(response: okhttp3.Response) : HttpException(response)

class ServiceUnavailableException(response: okhttp3.Response) : HttpException(response)
