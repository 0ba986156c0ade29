/*
 * Parses JSON feedback responses into payload, question and language models, and maps feedback
 * pages to path strings. The response body is turned into a string and read as an object holding
 * status, msg and data. The strict org.json getters throw JSONException on any missing key or
 * wrong type instead of filling defaults.
 */
package com.velrezo.feedback.util

import com.velrezo.feedback.FeedbackPage
import com.velrezo.feedback.LangConfig
import com.velrezo.feedback.Response
import com.velrezo.feedback.api.FeedbackPayload
import com.velrezo.feedback.api.FeedbackQuestion
import com.velrezo.feedback.api.FeedbackQuestionResp
import org.json.JSONObject

internal fun Response.toFeedbackPayload(): FeedbackPayload {
    val jsonResp = JSONObject(String(data))
    return FeedbackPayload(
        status = jsonResp.getString("status"),
        message = jsonResp.getString("msg"),
        data = jsonResp.getJSONObject("data"),
    )
}

internal fun parseQuestionResp(json: JSONObject): FeedbackQuestionResp {
    val arr = json.getJSONArray("questions")
    val questions = ArrayList<FeedbackQuestion>()
    // Every question needs an answers array and all of the listed keys. The hidden, multiple and
    // required flags are true only for the integer 1, so a value of 2 reads as false.
    for (idx in 0 until arr.length()) {
        val obj = arr.getJSONObject(idx)
        val answersArr = obj.getJSONArray("answers")
        val answers = ArrayList<FeedbackQuestion.Answer>()
        for (answerIdx in 0 until answersArr.length()) {
            val answerObj = answersArr.getJSONObject(answerIdx)
            answers.add(
                FeedbackQuestion.Answer(
                    desc = answerObj.getString("desc"),
                    value = answerObj.getString("value"),
                    showQuestionName = answerObj.getString("show_question_name"),
                ),
            )
        }
        questions.add(
            FeedbackQuestion(
                answers = answers,
                hidden = obj.getInt("hidden") == 1,
                hintUrl = obj.getString("hint_url"),
                hintWords = obj.getString("hint_words"),
                maxLen = obj.getInt("max_len"),
                multipleQue = obj.getInt("multiple") == 1,
                name = obj.getString("name"),
                nativePageKey = obj.getString("native_page_key"),
                question = obj.getString("question"),
                required = obj.getInt("required") == 1,
                type = obj.getString("type"),
            ),
        )
    }
    // total comes from the top-level object and is not checked against the number of parsed
    // questions.
    return FeedbackQuestionResp(questions, json.getInt("total"))
}

internal fun parseLangConfig(json: JSONObject): LangConfig {
    val obj = json.getJSONObject("lang")
    val def = obj.getString("default")
    val arr = obj.getJSONArray("langs")
    val langs = ArrayList<String>()
    for (idx in 0 until arr.length()) {
        // Reading with get(idx).toString() also accepts non-string entries, so the number 1
        // becomes "1".
        langs.add(arr.get(idx).toString())
    }
    return LangConfig(def, langs)
}

internal fun FeedbackPage.pagePath(): String {
    // The when is exhaustive over the enum, so adding a FeedbackPage value fails to compile until
    // a path is given here.
    return when (this) {
        FeedbackPage.MAIN -> "/main"
        FeedbackPage.ADD -> "/add"
        FeedbackPage.LIST -> "/list"
        FeedbackPage.DETAIL -> "/detail"
        FeedbackPage.QA_DETAIL -> "/qa_detail"
    }
}
