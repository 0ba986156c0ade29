/*
 * Inline helpers that throw FeedbackException, either with a plain message or with a context
 * prefix added before a runtime exception's message.
 */
@file:JvmName("FeedbackExceptionKt")

package com.velrezo.feedback.util

@Suppress("NOTHING_TO_INLINE")
internal inline fun fail(message: String): Nothing = throw FeedbackException(message)

@Suppress("NOTHING_TO_INLINE")
internal inline fun RuntimeException.rethrowWithContext(context: String): Nothing = throw FeedbackException(
    "$context: $message")
