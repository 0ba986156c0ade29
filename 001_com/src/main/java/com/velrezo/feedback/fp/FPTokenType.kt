package com.velrezo.feedback.fp

/**
 * description: fp token 类型
 */
@JvmInline
value class FPTokenType(val type: String)
