package com.velrezo.feedback.fp

/**
 * description: fp token 类型
 */
@JvmInline
value class FPTokenType(val type: String) {
    companion object {
        /** The token type as the logs show it. */
        fun describe(type: String): String = type
    }
}
