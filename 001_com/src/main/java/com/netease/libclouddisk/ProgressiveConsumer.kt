package com.netease.libclouddisk

/**
 * A [Consumer] for a result that arrives in parts (a folder listing page by page): onSuccess gets
 * each part, and onProgress tells that the call has ended, after the last part or after onError.
 */
interface ProgressiveConsumer<T> : Consumer<T> {
    fun onProgress()
}
