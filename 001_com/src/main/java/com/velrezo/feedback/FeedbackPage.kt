package com.velrezo.feedback

/**
 * The pages of the feedback web app that a client can open; pagePath() gives each one's path.
 * DETAIL and QA_DETAIL take an id as a further path segment.
 */
enum class FeedbackPage {
    MAIN,
    ADD,
    LIST,
    DETAIL,
    QA_DETAIL,
}
