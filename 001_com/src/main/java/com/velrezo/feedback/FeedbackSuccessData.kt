package com.velrezo.feedback

/**
 * A feedback the page reported as sent: its [type] as the page names it and the id the SDK keeps
 * for its files ([appSpecificId], empty when it has none).
 */
data class FeedbackSuccessData(
    val type: String,
    val appSpecificId: String,
)
