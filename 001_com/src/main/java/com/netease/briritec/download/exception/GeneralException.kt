/*
 * Failure carrying a numeric code, and both code and text appear in its message.
 */
package com.netease.briritec.download.exception

class GeneralException(val code: Int, message: String) : Exception("code = $code, message = $message")
