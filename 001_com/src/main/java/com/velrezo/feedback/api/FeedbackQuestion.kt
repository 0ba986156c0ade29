/*
 * Describes one question of the feedback form, as parsed from the server: its text and hints, its
 * input limits and flags, and the answer options it offers.
 */
package com.velrezo.feedback.api

import java.util.ArrayList

data class FeedbackQuestion(
    val answers: ArrayList<Answer>,      // 问题答案选项
    val hidden: Boolean,                 // 是否隐藏
    val hintUrl: String,                 // 提示文档地址
    val hintWords: String,               // 提示文字
    val maxLen: Int,                     // 最长长度
    val multipleQue: Boolean,            // 是否多选
    val name: String,                    // 问题key
    val nativePageKey: String,           // 本地页面key
    val question: String,                // 问题
    val required: Boolean,               // 是否必填
    val type: String                     // 问题类型
) {
    /**
     * One selectable option; its showQuestionName is meant to match another question's name field.
     */
    data class Answer(
        val desc: String,                // 答案描述
        val value: String,               // 答案code
        val showQuestionName: String     // 选中时显示的问题名
    )
}
