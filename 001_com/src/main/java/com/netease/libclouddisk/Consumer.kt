package com.netease.libclouddisk

/**
 * Receives the result of an asynchronous call: a value, or an error code with its message.
 */
interface Consumer<T> {
    fun onSuccess(value: T)

    fun onError(code: Int = -1, message: String = "")
}
