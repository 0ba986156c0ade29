/*
 * Failure for too many redirects; the message is passed through unchanged and may be null.
 */
package com.netease.briritec.download.exception

class TooManyRedirectionException(message: String?) : Exception(message)
