/*
 * Failure for an HTTP reply, with a message of the status code followed by its text.
 */
package com.netease.briritec.download.exception

class HttpException(val statusCode: Int, val statusMessage: String) :
    Exception("$statusCode $statusMessage")
