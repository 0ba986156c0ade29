package com.netease.libclouddisk

/**
 * Shared helpers for [Consumer] callbacks.
 */
object ConsumerHelper {
    /**
     * Reports an error to [consumer], if there is one; a missing message is passed on as "".
     */
    @JvmStatic
    @JvmOverloads
    fun reportError(consumer: Consumer<*>?, errorCode: Int = -1, errorMsg: String? = null) {
        consumer?.onError(errorCode, errorMsg ?: "")
    }

    @JvmStatic
    fun <T> reportSuccess(consumer: Consumer<T>?, value: T) {
        consumer?.onSuccess(value)
    }

    /**
     * An error message handed to a callback must not be null.
     */
    @JvmStatic
    fun requireMessage(message: String?): String {
        if (message == null) throw NullPointerException("message must not be null")
        return message
    }
}

/**
 * Reports an error to this consumer, if there is one (see [ConsumerHelper.reportError]).
 */
fun Consumer<*>?.reportError(errorCode: Int = -1, errorMsg: String? = null) {
    ConsumerHelper.reportError(this, errorCode, errorMsg)
}

/**
 * Tells this consumer the call failed, with the default code and an empty message unless given.
 */
fun Consumer<*>?.notifyFailed(errorCode: Int = -1, errorMsg: String? = null) {
    ConsumerHelper.reportError(this, errorCode, errorMsg)
}
