/*
 * Submits an automatic playback feedback entry through FeedbackHelper whenever send is called.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.feedback.FeedbackHelper

/**
 * 提交播放自动反馈。
 */
internal class AutoFeedbackSender {
    suspend fun send() {
        FeedbackHelper.autoFeedback("播放自动反馈")
    }
}
