/*
 * Holds one batch of events, which EventLogger turns into upload JSON.
 */
package com.velrezo.feedback.log

class FeedbackEvent(
    val events: List<Event>
)
