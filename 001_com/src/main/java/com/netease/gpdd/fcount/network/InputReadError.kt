/*
 * IOException subtype that post throws when reading its input stream fails, so callers can tell it
 * apart.
 */
package com.netease.gpdd.fcount.network

import java.io.IOException

internal class InputReadError(message: String, cause: Throwable) : IOException(message, cause) {
}
