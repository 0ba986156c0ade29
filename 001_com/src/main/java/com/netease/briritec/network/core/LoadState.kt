package com.netease.briritec.network.core

/**
 * The state of a screen's request: loading, success with its data, error (no answer) or failure
 * (an answer with a failure code and message).
 */
data class LoadState<T>(
    val data: T? = null,
    val status: Status,
    val message: String? = null,
    val code: Int = 0,
) {
    enum class Status { LOADING, SUCCESS, ERROR, FAILED }

    companion object {
        @JvmStatic
        fun <T> error(message: String?): LoadState<T> = LoadState(status = Status.ERROR, message = message)

        @JvmStatic
        fun <T> failure(message: String?, code: Int): LoadState<T> =
            LoadState(status = Status.FAILED, message = message, code = code)

        @JvmStatic
        fun <T> failed(message: String?, code: Int): LoadState<T> = failure(message, code)

        @JvmStatic
        fun <T> fromFailure(message: String?, code: Int): LoadState<T> = failure(message, code)

        @JvmStatic
        fun <T> fromError(message: String?): LoadState<T> = error(message)
    }
}
