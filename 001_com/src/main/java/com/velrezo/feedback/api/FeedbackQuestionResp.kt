/*
 * Pairs the returned question list with a separately reported total count.
 */
package com.velrezo.feedback.api

import java.util.ArrayList

data class FeedbackQuestionResp(
    val questions: ArrayList<FeedbackQuestion>,
    val total: Int                         // 问题总数
)
