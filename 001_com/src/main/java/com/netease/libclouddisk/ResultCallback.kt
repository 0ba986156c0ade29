package com.netease.libclouddisk

/**
 * Receives the result of a lookup: a value, or a failure code with its message.
 */
interface ResultCallback<T> {
    fun onSuccess(value: T)

    fun onFailure(code: Int, message: String)
}
