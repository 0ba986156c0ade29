/*
 * Declares FeedbackException, a checked-style Exception carrying only a message.
 */
package com.velrezo.feedback.util

class FeedbackException(message: String): Exception(message)
