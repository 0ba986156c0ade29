/*
 * Signals that storage ran out, wrapping the underlying cause, which may be null.
 */
package com.netease.briritec.download.exception

class InsufficientStorageException(cause: Throwable?) : Exception(cause)
