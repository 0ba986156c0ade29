/*
 * Exception whose message is always empty, carrying no detail.
 */
package com.velrezo.feedback

class FeedbackApiException : Exception("")
